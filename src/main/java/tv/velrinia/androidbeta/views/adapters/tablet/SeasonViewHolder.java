/*
 * Holds a season row's root view, which carries the selection tag and click listener, and its
 * seasonTitle text view.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class SeasonViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public View rootView;

    public SeasonViewHolder(View view) {
        super(view);
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.seasonTitle);
    }

}

/*
 * Common holder type for the discover list, so TabletDiscoverAdapter can bind header and shelf
 * rows through one cast.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DiscoverBaseViewHolder extends RecyclerView.ViewHolder {

    public DiscoverBaseViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Holds the views of one Me row and sends taps to the IntCallback according to the row's view
 * type. Type 1 rows report their title text together with the adapter position. Type 2 rows report
 * only the position. Other rows get no click listener. Views absent from a layout come back null
 * from findViewById. The adapter touches only the views of the type it binds.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbeta.data.IntCallback;
import tv.velrinia.androidbetaapp.R;

public class MeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private IntCallback listener;
    public RelativeLayout container;
    public ImageView icon;
    public TextView title;
    public TextView detail;
    public TextView info;
    private int viewType;

    public MeViewHolder(View itemView, int viewType,
                        IntCallback listener) {
        super(itemView);
        this.listener = listener;
        this.viewType = viewType;
        // The root is cast to RelativeLayout, so every row layout must have a RelativeLayout root
        // or construction throws ClassCastException.
        container = (RelativeLayout) itemView;
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        info = (TextView) itemView.findViewById(R.id.info);
        detail = (TextView) itemView.findViewById(R.id.detail);


        if (this.viewType == 1) {
            itemView.setOnClickListener(this);
        } else if(this.viewType == 2) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (viewType == 1) {
            if (listener != null) {
                // A missing title view sends an empty string. The position can be
                // RecyclerView.NO_POSITION (-1) while the adapter is updating, and that value is
                // passed on unchanged.
                String text = title == null ? "" : title.getText().toString();
                listener.onNamedIntValue(text, this.getAdapterPosition());
            }
        } else if (viewType == 2) {
            if (listener != null) {
                listener.onIntValue(this.getAdapterPosition());
            }
        }
    }
}

/*
 * Holds the views of one favorite card. When it is given an IndexCallback, it reports taps on the
 * card as the holder's current adapter position.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbeta.callbacks.IndexCallback;
import tv.velrinia.androidbetaapp.R;

public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public IndexCallback listener;
    /**
     * Hides RecyclerView.ViewHolder.itemView with a field holding the same view.
     */
    public View itemView;
    /**
     * Set by FavoriteAdapter at bind time; shown code does not update it when rows move.
     */
    public int position;

    public TextView title;
    public TextView type;
    public ImageView image;
    public ImageView closeButton;
    public RelativeLayout container;

    public FavoriteViewHolder(View itemView, IndexCallback listener) {

        super(itemView);

        this.listener = listener;
        this.itemView = itemView;
        title = (TextView) itemView.findViewById(R.id.title);
        type = (TextView) itemView.findViewById(R.id.type);
        image = (ImageView) itemView.findViewById(R.id.imagePortrait);
        closeButton = (ImageView) itemView.findViewById(R.id.btnClose);
        container = (RelativeLayout) itemView.findViewById(R.id.container);
        // Any later setOnClickListener on this view, as FavoriteAdapter does when binding,
        // replaces this handler.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {

            // getAdapterPosition is read at tap time, so it reflects changes since binding; it can
            // be RecyclerView.NO_POSITION while layout changes are pending.
            listener.onIndexChanged(getAdapterPosition());
        }
    }
}

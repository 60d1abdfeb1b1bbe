/*
 * Common RecyclerView holder base extended by ChannelViewHolder and SpotLightViewHolder.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TabletViewHolder extends RecyclerView.ViewHolder {

    public TabletViewHolder(View itemView) {
        super(itemView);
    }
}

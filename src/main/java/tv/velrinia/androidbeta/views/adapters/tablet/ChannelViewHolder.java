/*
 * Holds the views of a collection-detail header: logo, cover and default cover, genre and channel
 * titles, and the close and filter buttons. It keeps the CollectionDetailAdapter passed in, the
 * same adapter type whose listeners CloseClickListener and FilterClickListener call.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class ChannelViewHolder extends TabletViewHolder {

    final CollectionDetailAdapter holder;

    public ImageView channelLogo;
    public ImageView channelCover;
    public ImageView channelCoverDefault;
    public TextView genreTitle;
    public ImageView closeButton;
    public ImageView filterButton;
    /**
     * Package-private, unlike the public view fields, so only code in this package can reach it.
     */
    TextView channelTitle;

    public ChannelViewHolder(CollectionDetailAdapter holder, View itemView) {
        super(itemView);
        this.holder = holder;
        channelLogo= (ImageView) itemView.findViewById(R.id.channelLogo);
        channelCover = (ImageView) itemView.findViewById(R.id.channelCover);
        channelCoverDefault = (ImageView) itemView.findViewById(R.id.channelCoverDefault);
        closeButton = (ImageView) itemView.findViewById(R.id.btnClose);
        filterButton = (ImageView) itemView.findViewById(R.id.btnFilter);
        genreTitle = (TextView) itemView.findViewById(R.id.genreTitle);
        channelTitle = (TextView) itemView.findViewById(R.id.channelTitle);
    }
}

/*
 * Caches the views of one playlist row, looking each one up by id once when the row is created.
 * The adapter and PlaylistItemClickListener then set text, images and remove-button visibility
 * directly on these package-private fields. The tablet and phone row layouts are both read through
 * the same ids, and any id a layout lacks leaves its field null.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {
    final TabletPlaylistAdapter owner;
    View itemView;
    LinearLayout feedContainer;
    ImageView removeButton;
    ImageView portraitImage;
    ImageView playImageButton;

    TextView assetTypeView;
    TextView assetTitleView;
    TextView durationView;
    TextView summaryView;

    public PlaylistViewHolder(TabletPlaylistAdapter navigationItemAdapter, View itemView) {
        super(itemView);
        owner = navigationItemAdapter;

        this.itemView = itemView;

        feedContainer = (LinearLayout) itemView.findViewById(R.id.feedContainer);
        removeButton = (ImageView) itemView.findViewById(R.id.removeItem);
        portraitImage = (ImageView) itemView.findViewById(R.id.imagePortrait);
        playImageButton = (ImageView) itemView.findViewById(R.id.btnPlay);

        assetTypeView = (TextView) itemView.findViewById(R.id.assetType);
        assetTitleView = (TextView) itemView.findViewById(R.id.assetTitle);
        durationView = (TextView) itemView.findViewById(R.id.duration);
        summaryView = (TextView) itemView.findViewById(R.id.summary);
    }

}

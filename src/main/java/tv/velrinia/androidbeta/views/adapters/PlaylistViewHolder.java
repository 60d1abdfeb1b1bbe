/*
 * Caches the views of one playlist row, looked up by id once when the holder is built, for use by
 * PlaylistAdapter's binding and by PlaylistItemClickListener's delete-button toggling.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    final PlaylistAdapter owner;

    View rootView;
    /**
     * Visible only for selected items while selection mode is on; the adapter and the click
     * listener both switch it.
     */
    RelativeLayout deleteButton;
    /**
     * On tablets, binding replaces its layout params to set the row height.
     */
    LinearLayout feedContainer;
    ImageView portraitImage;
    ImageView playButton;
    TextView assetTypeText;
    TextView titleText;
    TextView durationText;
    TextView summaryText;

    public PlaylistViewHolder(PlaylistAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;

        this.rootView = itemView;

        // findViewById returns null when the inflated layout lacks an id. Both the tablet and
        // phone layouts pass through this constructor, so both must include the ids that binding
        // uses.
        this.deleteButton = (RelativeLayout) itemView.findViewById(R.id.btnDelete);

        this.feedContainer = (LinearLayout) itemView.findViewById(R.id.feedContainer);
        this.portraitImage = (ImageView) itemView.findViewById(R.id.imagePortrait);
        this.playButton = (ImageView) itemView.findViewById(R.id.btnPlay);

        this.assetTypeText = (TextView) itemView.findViewById(R.id.assetType);
        this.titleText = (TextView) itemView.findViewById(R.id.assetTitle);
        this.durationText = (TextView) itemView.findViewById(R.id.duration);

        this.summaryText = (TextView) itemView.findViewById(R.id.summary);
    }
}

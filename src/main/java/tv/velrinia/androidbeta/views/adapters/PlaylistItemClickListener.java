/*
 * Handles a tap on a playlist row using values captured at bind time. In selection mode it toggles
 * the item's selected flag and shows or hides that row's delete button directly, without redrawing
 * the list. Otherwise it stores the row position in AnalyticsHelper.sku. On tablets it then passes
 * the item id and poster URL to the navigator's onPairSet if a navigator exists, and on phones it
 * hands them to MediaJsonParser.loadWithConnectionCheck.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class PlaylistItemClickListener implements View.OnClickListener {

    final PlaylistAdapter owner;
    final MediaItem2 item;
    final PlaylistViewHolder holder;
    final int position;
    final String imageUrl;

    PlaylistItemClickListener(PlaylistAdapter owner, MediaItem2 item, PlaylistViewHolder holder, int position, String imageUrl) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
        this.position = position;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectionMode) {

            if (item.isSelected()) {
                item.setSelected(false);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                item.setSelected(true);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

        } else {
            AnalyticsHelper.sku = "" + position;
            if (owner.isTablet) {

                if (owner.navigator != null) {
                    owner.navigator.onPairSet(item.getId(), imageUrl);
                }

            } else {
                MediaJsonParser.loadWithConnectionCheck(owner.context, owner.activity, item.getId(),
                        imageUrl, owner.navigator, false);
            }
        }
    }
}

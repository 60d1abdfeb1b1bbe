/*
 * Handles a tap on a playlist row. In edit mode it toggles the item's selection and remove button.
 * Otherwise it records the position and opens the item, through the listener on tablets or through
 * MediaJsonParser.loadWithConnectionCheck on phones.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class PlaylistItemClickListener implements View.OnClickListener {
    final TabletPlaylistAdapter adapter;
    final MediaItem2 item;
    final PlaylistViewHolder holder;
    final int position;
    final String imageUrl;

    PlaylistItemClickListener(TabletPlaylistAdapter adapter,
                              MediaItem2 item, PlaylistViewHolder holder, int position, String imageUrl) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        // Selection is stored on the item itself, so the adapter's next bind shows the same
        // remove-button state; no notify call is made.
        if (adapter.editMode) {
            boolean selected = !item.isSelected();
            item.setSelected(selected);

            if (selected) {
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }
        } else {
            int index = position;
            // Position 3, for example, is stored as the string "3" in the static
            // AnalyticsHelper.sku.
            AnalyticsHelper.sku = index + "";

            if (adapter.isTablet) {
                // On tablets, a null listener makes the tap do nothing.
                if (adapter.listener != null) {
                    adapter.listener.onPairSet(item.getId(), imageUrl);
                }
            } else {
                MediaJsonParser.loadWithConnectionCheck(adapter.context, adapter.activity, item.getId(), imageUrl, adapter.listener, false);
            }
        }
    }
}

/*
 * Responds to a tap on a SelectableAssetAdapter tile. In selection mode it flips the item's
 * selected flag and shows or hides that holder's delete button directly, without a rebind.
 * Otherwise it records the position in AnalyticsHelper.sku and opens the item, passing the image
 * URL captured at bind time. Tablets open it through the callback's onPairSet and phones through
 * MediaJsonParser.loadWithConnectionCheck.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class SelectableClickListener implements View.OnClickListener {

    final SelectableAssetAdapter adapter;
    final MediaItem2 asset;
    final SelectableAssetViewHolder holder;
    final int position;

    final String imageUrl;

    SelectableClickListener(SelectableAssetAdapter adapter, MediaItem2 asset, SelectableAssetViewHolder holder, int position, String imageUrl) {
        this.adapter = adapter;
        this.asset = asset;
        this.holder = holder;
        this.position = position;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {


        if (adapter.selectionMode) {
            if (asset.isSelected()) {
                asset.setSelected(false);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                asset.setSelected(true);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            AnalyticsHelper.sku = position + "";
            if (adapter.isTablet) {

                // A null callback makes a tablet tap do nothing after the position is stored.
                if (adapter.listener != null) {
                    adapter.listener.onPairSet(asset.getId(), imageUrl);
                }
            } else {

                MediaJsonParser.loadWithConnectionCheck(adapter.context, adapter.activity, asset.getId(), imageUrl, adapter.listener, false);
            }
        }
    }
}

/*
 * Handles a tap on an AssetAdapter tile by passing the tapped item's id to the adapter's
 * ItemCallback through onFilter; nothing happens when no callback was given.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.MediaItem2;

class AssetClickListener implements View.OnClickListener {

    final AssetAdapter adapter;
    final int position;
    final MediaItem2 asset;

    AssetClickListener(AssetAdapter adapter, int position, MediaItem2 asset) {
        this.adapter = adapter;
        this.position = position;
        this.asset = asset;
    }

    @Override
    public void onClick(View v) {

        if (adapter.listener != null) {

            AnalyticsEvent event = new AnalyticsEvent("button_tap_content_reco");
            // The source cell is the zero-based position as text, such as "0" for the first tile.
            event.setSourceCell(""+position);
            adapter.listener.onFilter(asset.getId());
        }
    }
}

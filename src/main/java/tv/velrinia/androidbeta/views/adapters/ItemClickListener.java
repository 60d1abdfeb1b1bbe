package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

/**
 * Click listener for a tile in TileAdapter
 * Stores the analytics context, then hands the item to the listener on tablets
 * or loads it directly on phones.
 */
class ItemClickListener implements View.OnClickListener {
    // fields
    final TileAdapter adapter;
    final MediaItem2 item;
    final String key;
    final int position;

    ItemClickListener(TileAdapter parent, int position, MediaItem2 item, String key) {
        this.adapter = parent;
        this.position = position;
        this.item = item;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // store the analytics context for this tap
        AnalyticsHelper.country = adapter.headerTitle;
        AnalyticsHelper.sku = adapter.headerSubtitle;
        // The position is stored as text. These static fields are overwritten on every tap, so
        // they only ever hold the last tapped tile's context.
        AnalyticsHelper.payee = position + "";

        // Tablets hand the id to the adapter's listener and do nothing if none is set. Phones load
        // here, passing true.
        if(adapter.isTablet) {
            if(adapter.listener!=null) {
                adapter.listener.onPairSet(item.getId(), key);
            }
        }
        else {
            // load the item
            MediaJsonParser.loadWithConnectionCheck(adapter.context, adapter.activity, item.getId(), key, adapter.listener, true);
        }
    }
}

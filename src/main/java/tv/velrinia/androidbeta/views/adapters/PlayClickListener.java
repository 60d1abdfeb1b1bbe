package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;

/**
 * Listener class to call the MediaJsonParser to launch an asset
 * used in FeedAdapter
 */
class PlayClickListener implements View.OnClickListener {
    // fields
    final FeedAdapter adapter;
    final Playlist feedItem;
    final int position;
    /**
     * The value the image loader returned at bind time. It may be empty.
     */
    final String imageKey;

    PlayClickListener(FeedAdapter a, Playlist f, int p, String s) {
        adapter = a;
        feedItem = f;
        position = p;
        imageKey = s;
    }

    @Override
    public void onClick(View view) {
        // check for connection
        if(AppUtils.isNetworkConnected(adapter.context)) {
            // store the analytics context and playlist name
            AnalyticsHelper.country = feedItem.getId();
            AnalyticsHelper.sku = ""+adapter.adjustedPosition(position);
            // A row tap stores the feed id, the adjusted position and the feed name. Tablets stop
            // after this.
            AnalyticsHelper.userId = feedItem.getName();

            // only phones load the asset here
            if(!adapter.isTablet) {
                // Bound only on rows with at least one item, so index 0 exists. Phones load the
                // feed's first item, passing false.
                MediaJsonParser.loadWithConnectionCheck(adapter.context, adapter.activity,
                        feedItem.getItems().get(0).getId(), imageKey, adapter.navigator, false);
            }
        }
        else {
            adapter.showNoInternetDialog();
        }
    }
}

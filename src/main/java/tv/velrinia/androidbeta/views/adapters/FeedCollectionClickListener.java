package tv.velrinia.androidbeta.views.adapters;

import android.os.Bundle;
import android.view.View;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * Click listener for Detail-less collection in Discover feed
 * Calls out to open the collection fragment
 * used in FeedAdapter
 */
class FeedCollectionClickListener implements View.OnClickListener {
    // properties
    final FeedAdapter adapter;
    final Playlist feedItem;
    final int position;

    /**
     * Created on every bind with the raw row position. It is adjusted only when the click happens.
     */
    FeedCollectionClickListener(FeedAdapter adapter, Playlist f, int p) {
        this.adapter = adapter;
        feedItem = f;
        position = p;
    }

    @Override
    public void onClick(View view) {
        // check for connection
        if(AppUtils.isNetworkConnected(adapter.context)) {
            // store the analytics context for later
            AnalyticsHelper.country = feedItem.getId();
            // Adjusted at click time, so a Last Watched row at the top lowers the reported
            // position by one.
            AnalyticsHelper.sku = ""+adapter.adjustedPosition(position);

            // create the temp detail to pass to the fragment
            AssetDetails item = new AssetDetails();

            // add the collection values to the arguments
            Bundle bundle = new Bundle();
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionDisplayName), item.getImageUrl());
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionId), feedItem.getId());
            bundle.putBoolean(adapter.context.getResources().getString(R.string.bundleKeyIsTablet), adapter.isTablet);

            // create a fragment and launch
            CollectionFragment collectionFragment = new CollectionFragment();
            collectionFragment.setArguments(bundle);
            // Without a navigator the fragment is built but never shown.
            if(adapter.navigator!=null) {
                adapter.navigator.onFragmentShown(collectionFragment);
            }
        }
        else {
            // When offline, the adapter's shared no-internet dialog is shown and nothing opens.
            adapter.showNoInternetDialog();
        }
    }
}

/*
 * Opens a channel's detail screen when a CollectionAdapter tile is tapped. It first stores the
 * tapped position in AnalyticsHelper.sku, then builds an argument Bundle keyed by string resources
 * and hands a new fragment to the adapter's ViewCallback through onFragmentShown. Tablets get a
 * TabletChannelDetailFragment after a page-load event is tracked, plus a source marker; phones get
 * a CollectionFragment with the tablet flag.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletChannelDetailFragment;
import tv.velrinia.androidbetaapp.R;

class ChannelClickListener implements View.OnClickListener {

    final CollectionAdapter adapter;
    final int position;
    final AssetDetails collection;

    ChannelClickListener(CollectionAdapter adapter, int position, AssetDetails collection){
        this.adapter = adapter;
        this.position = position;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        // The position is stored as text, for example "2" for the third tile, in a static field,
        // so it outlives this listener.
        AnalyticsHelper.sku = position + "";
        if (adapter.isTablet) {
            adapter.trackChannelLoad(collection, position);
            Bundle bundle = new Bundle();
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionDisplayName),collection.getImageUrl());
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionId),collection.getId());
            // The from value is the channels string resource, set only on this tablet path.
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyFrom), adapter.context.getResources().getString(R.string.channels));

            Fragment fragment = new TabletChannelDetailFragment();
            fragment.setArguments(bundle);
            // Without a callback the fragment is built but never shown.
            if (adapter.listener != null) {
                adapter.listener.onFragmentShown(fragment);
            }
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionDisplayName),collection.getImageUrl());
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionId),collection.getId());
            // On this branch isTablet is always false, so phones receive false.
            bundle.putBoolean(adapter.context.getResources().getString(R.string.bundleKeyIsTablet), adapter.isTablet);
            CollectionFragment fragment = new CollectionFragment();
            fragment.setArguments(bundle);
            if (adapter.listener != null) {
                adapter.listener.onFragmentShown(fragment);
            }
        }
    }
}

/*
 * Opens a CollectionFragment when a BrowseGenreAdapter row is tapped, or shows an
 * InfoConfirmDialog when AppUtils reports no network. With a connection it stores the position in
 * AnalyticsHelper.sku and fills a Bundle keyed by string resources. That Bundle includes a cover
 * URL the adapter builds from the item's label, and the fragment is passed to the adapter's
 * navigator.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class CollectionClickListener implements View.OnClickListener {
    final BrowseGenreAdapter adapter;
    final int position;
    final AssetDetails collection;

    CollectionClickListener(BrowseGenreAdapter adapter, int position, AssetDetails collection){
        this.adapter = adapter;
        this.position = position;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(adapter.context)) {
            // The stored value is one less than the adapter position, so position 3 is recorded as
            // "2".
            AnalyticsHelper.sku = (position - 1) + "";
            Bundle bundle = new Bundle();
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionDisplayName),collection.getImageUrl());
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionId),collection.getId());
            bundle.putString(adapter.context.getResources().getString(R.string.bundleKeyCollectionCover),adapter.buildImageUrl(collection.getLabel()));
            bundle.putBoolean(adapter.context.getResources().getString(R.string.bundleKeyIsTablet),adapter.isTablet);
            CollectionFragment fragment = new CollectionFragment();
            fragment.setArguments(bundle);

            // With no navigator the fragment is built but not shown.
            if (adapter.navigator != null) {
                adapter.navigator.onFragmentShown(fragment);
            }
        }
        else {
            InfoConfirmDialog infoDialog = new InfoConfirmDialog();
            // The cast requires the adapter's activity to be an AppCompatActivity; any other type
            // throws ClassCastException.
            infoDialog.show(((AppCompatActivity) adapter.activity).getSupportFragmentManager(), "noInternetDialog");
        }
    }
}

/*
 * Loads the channel list for BrowseLandingFragment, wraps it as one AssetList row and shows it.
 * The onDismiss path shows the empty state.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.text.TextUtils;

import java.util.List;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.AssetList;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class FeaturedLoadCallback implements ItemCallback {

    final BrowseLandingFragment fragment;

    FeaturedLoadCallback(BrowseLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return ApiRequestHelper.getChannels();
    }

    @Override
    public void onSelect(String json) {
        if (!TextUtils.isEmpty(json)) {
            AssetList assetList = new AssetList();
            List<AssetDetails> list = MediaJsonParser.parseCategories(json);
            assetList.setAssets(list);
            // Inserting at index 0 puts the channel row first whether or not the genre callback
            // has already filled items. An empty response adds nothing and leaves the view
            // unchanged.
            this.fragment.items.add(0, assetList);
            this.fragment.showAdapter();
        }
    }

    @Override
    public void onDismiss(String json) {
        this.fragment.showEmptyState();
    }
}

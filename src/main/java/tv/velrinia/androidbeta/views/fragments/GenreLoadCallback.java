/*
 * Loads the genre categories for BrowseLandingFragment and appends them to its shared items list.
 * It shows the list when anything is there, and the empty state otherwise or on the onDismiss
 * path.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.text.TextUtils;

import java.util.List;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class GenreLoadCallback implements ItemCallback {

    final BrowseLandingFragment fragment;

    GenreLoadCallback(BrowseLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return ApiRequestHelper.getBrowse();
    }

    @Override
    public void onSelect(String json) {
        if (!TextUtils.isEmpty(json)) {
            List<AssetDetails> list = MediaJsonParser.parseCategories(json);
            this.fragment.items.addAll(list);
            // items may already hold the channel row from FeaturedLoadCallback, so an empty genre
            // list still shows the adapter when that row exists.
            if (this.fragment.items.size() == 0) {
                this.fragment.showEmptyState();
            } else {
                this.fragment.showAdapter();
            }
        } else {
            this.fragment.showEmptyState();
        }
    }

    @Override
    public void onDismiss(String json) {
        this.fragment.showEmptyState();
    }
}

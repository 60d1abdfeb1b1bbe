/*
 * Appends the next page of a CollectionFragment's channel to its grid. The fragment's loading flag
 * is raised in onPrepare and lowered on either outcome, which lets CatalogScrollListener skip
 * starting a second request.
 */
package tv.velrinia.androidbeta.views.fragments;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class CatalogPageCallback implements ItemCallback {

    final String url;
    final CollectionFragment fragment;

    CatalogPageCallback(CollectionFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onPrepare() {
        this.fragment.loading = true;
    }

    @Override
    public String getTitle() {
        // With currentPage 0 this requests page 1; onSelect then advances currentPage to 1.
        return ApiRequestHelper.getChannel(this.url, this.fragment.currentPage + 1);
    }

    @Override
    public void onSelect(String json) {
        // The adapter set up by CatalogGridCallback must already exist, since it is notified
        // below.
        this.fragment.currentPage += 1;
        this.fragment.items.addAll(MediaJsonParser.parseItemList(json));
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.loading = false;
    }

    @Override
    public void onDismiss(String json) {
        this.fragment.loading = false;
    }
}

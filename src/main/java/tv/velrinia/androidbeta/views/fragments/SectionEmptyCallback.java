/*
 * Loads a SectionFragment's search results, with or without filter parameters, and swaps between
 * the grid and the fragment's empty view depending on whether any items result. There is no
 * isAdded check here, so it relies on fragment.activity, recyclerView and emptyView being set.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

class SectionEmptyCallback implements ItemCallback {

    final SectionFragment fragment;
    final JSONObject params;

    SectionEmptyCallback(SectionFragment fragment, JSONObject params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        // A null parameter object and an empty one both fall back to the unfiltered search.
        if (params != null && params.length() > 0) {
            return ApiRequestHelper.search(this.fragment.pageId, this.params);
        } else {
            return ApiRequestHelper.search(this.fragment.pageId);
        }
    }

    @Override
    public void onSelect(String json) {
        // An empty response keeps the previous items, so an earlier non-empty list is shown again
        // rather than the empty view.
        if (!TextUtils.isEmpty(json)) {
            this.fragment.items = MediaJsonParser.parseItemList(json);
        }

        // A null or empty list falls through to the else branch and shows the empty view.
        if (this.fragment.items != null && this.fragment.items.size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(this.fragment.activity,
                    this.fragment.columns);
            this.fragment.recyclerView.setLayoutManager(layoutManager);
            Bundle args = new Bundle();
            args.putBoolean(this.fragment.activity.getString(R.string.bundleKeyIsTablet),
                    this.fragment.isTablet);
            this.fragment.adapter = new SelectableAssetAdapter(this.fragment.activity,
                    this.fragment.activity, this.fragment.items, args, this.fragment.viewCallback);
            this.fragment.recyclerView.setAdapter(this.fragment.adapter);
            this.fragment.recyclerView.setVisibility(View.VISIBLE);
            // Exactly one of the grid and the empty view stays visible in each branch.
            this.fragment.emptyView.setVisibility(View.GONE);
        } else {
            this.fragment.emptyView.setVisibility(View.VISIBLE);
            this.fragment.recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(String json) {

    }
}

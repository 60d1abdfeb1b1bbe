/*
 * Loads a CollectionFragment's collection through ApiRequestHelper.search, with or without filter
 * parameters, and shows the result in a grid. onSelect parses the JSON into the fragment's items
 * and installs a new GridLayoutManager and SelectableAssetAdapter.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import org.json.JSONObject;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

class CatalogFilterCallback implements ItemCallback {

    final CollectionFragment fragment;
    final JSONObject params;

    CatalogFilterCallback(CollectionFragment fragment, JSONObject params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        // A null JSONObject and an empty one (length 0) both fall back to the unfiltered search,
        // so clearing every filter gives the plain collection.
        if (params != null && params.length() > 0) {
            return ApiRequestHelper.search(this.fragment.collectionId, this.params);
        } else {
            return ApiRequestHelper.search(this.fragment.collectionId);
        }
    }

    @Override
    public void onSelect(String json) {
        // An empty response keeps the previous items, so the grid below is rebuilt from the
        // earlier list if that list had entries.
        if (!TextUtils.isEmpty(json)) {
            this.fragment.items = MediaJsonParser.parseItemList(json);
        }

        // getResources below needs an attached fragment. With no items the existing adapter is
        // left as it was.
        if (this.fragment.isAdded() && this.fragment.items != null
                && this.fragment.items.size() > 0) {
            FragmentActivity activity = this.fragment.getActivity();
            GridLayoutManager layoutManager = new GridLayoutManager(activity,
                    this.fragment.columns);
            this.fragment.recyclerView.setLayoutManager(layoutManager);
            Bundle args = new Bundle();
            args.putBoolean(this.fragment.getResources().getString(R.string.bundleKeyIsTablet),
                    this.fragment.isTablet);
            this.fragment.adapter = new SelectableAssetAdapter(this.fragment.context,
                    activity, this.fragment.items, args, this.fragment.listener);
            this.fragment.recyclerView.setAdapter(this.fragment.adapter);
        }
    }

    @Override
    public void onDismiss(String json) {

    }
}

/*
 * Loads page 0 of a collection channel into a CollectionFragment. It reads the page count and, on
 * the first load only, the header data. It then fills the grid and attaches a
 * CatalogScrollListener, which uses the callback given here to fetch later pages as the user
 * scrolls.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

class CatalogGridCallback implements ItemCallback {

    final String url;
    final CollectionFragment fragment;
    final ItemCallback callback;

    CatalogGridCallback(CollectionFragment fragment, String url, ItemCallback callback) {
        this.fragment = fragment;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return ApiRequestHelper.getChannel(this.url, 0);
    }

    @Override
    public void onSelect(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // The response is parsed twice, once for each object it needs. For
                // {"meta":{"pages":3}}, pageSize becomes 3, and CatalogScrollListener then loads
                // more only while currentPage is below 3.
                this.fragment.pageSize =
                        JSONObjectInstrumentation.init(json).getJSONObject("meta").getInt("pages");
                // The header is bound only while the fragment is not yet marked loaded, so a
                // repeated page-0 load does not rebind it.
                if (!this.fragment.loaded) {
                    JSONObject included =
                            JSONObjectInstrumentation.init(json).getJSONObject("included");
                    this.fragment.bindCollectionHeader(included);
                }
            } catch (JSONException e) {
                // A malformed response is only logged; pageSize keeps its earlier value and the
                // items are still parsed and shown below.
                e.printStackTrace();
            }

            FragmentActivity activity = this.fragment.getActivity();
            GridLayoutManager layoutManager = new GridLayoutManager(activity,
                    this.fragment.columns);
            this.fragment.items = MediaJsonParser.parseItemList(json);

            this.fragment.recyclerView.setLayoutManager(layoutManager);

            if (this.fragment.isAdded() && !this.fragment.isRemoving()) {
                Bundle args = new Bundle();
                args.putBoolean(this.fragment.getResources().getString(R.string.bundleKeyIsTablet),
                        this.fragment.isTablet);
                this.fragment.adapter = new SelectableAssetAdapter(this.fragment.context,
                        activity, this.fragment.items, args, this.fragment.listener);

                this.fragment.recyclerView.setAdapter(this.fragment.adapter);
                // The listener gets this callback so it can reach the fragment and the paging
                // callback passed to the constructor.
                this.fragment.recyclerView.addOnScrollListener(
                        new CatalogScrollListener(this, layoutManager)
                );
            }
        }
    }

    @Override
    public void onDismiss(String json) {

    }
}

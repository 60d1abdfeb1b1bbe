/*
 * Loads page 0 of a section channel into a SectionFragment. It reads the page count from the
 * response's meta object, parses the items into a grid and attaches a SectionScrollListener. That
 * listener fetches later pages with the callback passed in here.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

class SectionGridCallback implements ItemCallback {

    final String url;
    final SectionFragment fragment;
    final ItemCallback callback;

    SectionGridCallback(SectionFragment fragment, String url, ItemCallback callback) {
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
                // For {"meta":{"pages":4}}, pageCount becomes 4. On a JSONException it keeps its
                // earlier value, and the items below are still parsed.
                this.fragment.pageCount =
                        JSONObjectInstrumentation.init(json).getJSONObject("meta").getInt("pages");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Activity activity = this.fragment.activity;
            GridLayoutManager layoutManager = new GridLayoutManager(activity, this.fragment.columns);
            this.fragment.items = MediaJsonParser.parseItemList(json);

            this.fragment.recyclerView.setLayoutManager(layoutManager);
            // The adapter and listener are only attached while the fragment is in place, since
            // getString below needs a live activity.
            if (this.fragment.isAdded() && !this.fragment.isRemoving()) {
                Bundle args = new Bundle();
                args.putBoolean(this.fragment.activity.getString(R.string.bundleKeyIsTablet),
                        this.fragment.isTablet);
                this.fragment.adapter = new SelectableAssetAdapter(this.fragment.activity, activity,
                        this.fragment.items, args, this.fragment.viewCallback);

                this.fragment.recyclerView.setAdapter(this.fragment.adapter);
                // The listener reads loading, currentPage, pageCount and loadTask from the
                // fragment through this callback.
                this.fragment.recyclerView.addOnScrollListener(
                        new SectionScrollListener(this, layoutManager)
                );
            }
        }
    }

    @Override
    public void onDismiss(String json) {

    }
}

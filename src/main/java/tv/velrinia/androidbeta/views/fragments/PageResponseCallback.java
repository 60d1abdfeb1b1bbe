/*
 * Callback for one page of a profile list, chosen by fragment.choice. getTitle builds the request
 * URL for the fragment's current page. onSelect parses the response, records the page count and
 * installs an adapter, then attaches an EndlessScrollListener that reuses this object's listener
 * to request later pages. Failed or empty responses show the empty state.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.PlaylistAdapter;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

class PageResponseCallback implements ItemCallback {

    final ProfileFragment fragment;

    final ItemCallback listener;

    PageResponseCallback(ProfileFragment profileFragment, ItemCallback cb) {
        fragment = profileFragment;
        listener = cb;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public String getTitle() {

        // Choice 2 asks for bookmarks, 3 for favorites and 4 for history; any other value yields
        // an empty URL.
        String apiUrl = "";
        if (fragment.choice == 2) {
            apiUrl = ApiRequestHelper.getBookmarks(fragment.pageNumber);
        } else if (fragment.choice == 3) {
            apiUrl = ApiRequestHelper.getFavorites(fragment.pageNumber);
        } else if (fragment.choice == 4) {
            apiUrl = ApiRequestHelper.getHistory(fragment.pageNumber);
        }

        return apiUrl;
    }

    @Override
    public void onSelect(String response) {

        // A response that arrives after the fragment has left its activity is dropped before any
        // state changes.
        if (!fragment.isAdded() || fragment.isRemoving()) return;

        // pageNumber advances before parsing, so the next getTitle asks for the following page
        // even when this response turns out empty.
        fragment.pageNumber ++;

        if (!TextUtils.isEmpty(response)) {


            String meta = response;
            try {
                // The total page count from meta.pages is stored in sortMode, which
                // EndlessScrollListener compares with pageNumber; on a JSON error the previous
                // value stays.
                fragment.sortMode = JSONObjectInstrumentation.init(meta).getJSONObject("meta").getInt("pages");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fragment.items = MediaJsonParser.parseItemListAttributes(response);

            // Only an empty, non-null list shows the empty state; a null list goes on to the
            // adapter setup.
            if (fragment.items != null && fragment.items.size() == 0) {
                fragment.showEmptyState(true);
                return;
            }

            fragment.cancelButton.setVisibility(View.VISIBLE);

            Bundle grid_args = new Bundle();
            grid_args.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsTablet),
                    fragment.isTablet);
            // History uses a PlaylistAdapter on the existing layout manager, while bookmarks and
            // favorites get a grid sized by the tablet or phone column count.
            if (fragment.choice == 4) {
                fragment.adapter = new PlaylistAdapter(fragment.activity,
                        fragment.activity, fragment.items, false, grid_args, fragment.browseListener);
                fragment.recyclerView.setAdapter(fragment.adapter);
            } else if (fragment.choice == 2 || fragment.choice == 3) {
                int spanCount = fragment.isTablet ? fragment.activity.getResources().
                                getInteger(R.integer.tablet_number_of_col)
                        : fragment.activity.getResources().
                                getInteger(R.integer.mobile_number_of_col);

                GridLayoutManager gm = new GridLayoutManager(fragment.activity, spanCount);
                fragment.recyclerView.setLayoutManager(gm);

                fragment.adapter = new SelectableAssetAdapter(fragment.activity, fragment.activity,
                        fragment.items, grid_args, fragment.browseListener);
                fragment.recyclerView.setAdapter(fragment.adapter);
            }

            // Enables paging on scroll; the new listener keeps this callback as its parent.
            fragment.recyclerView.addOnScrollListener(new EndlessScrollListener(this));

        } else {
            fragment.showEmptyState(true);
        }
    }

    /**
     * A failed request shows the empty state and leaves pageNumber unchanged.
     */
    @Override
    public void onDismiss(String message) {

        fragment.showEmptyState(true);

    }

}

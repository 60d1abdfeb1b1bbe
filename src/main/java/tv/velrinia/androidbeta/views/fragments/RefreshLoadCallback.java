/*
 * Handles the result of a pull-to-refresh or initial feed request. It stops the refresh spinner
 * and stores the next-page cursor. It then appends the parsed notifications, rebuilds the feed
 * adapter and requests the account status. On failure it shows the empty state instead.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.util.NotificationListParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class RefreshLoadCallback implements ItemCallback {

    final DiscoverFragment fragment;

    RefreshLoadCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        // Unlike PageLoadCallback, this passes an empty string instead of fragment.source.
        return ApiRequestHelper.getFeed("");
    }

    @Override
    public void onSelect(String result) {
        // The spinner is stopped first so it ends whatever the response contains.
        fragment.swipeRefresh.setRefreshing(false);

        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject json = new JSONObject(result);
                if (json.has("meta")
                        && json.getJSONObject("meta").has("next")) {
                    fragment.source = json.getJSONObject("meta").getString("next");
                    // Setting hasMore to false unlocks paging in PagingScrollListener, but only
                    // when a next cursor exists.
                    fragment.hasMore = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fragment.items.addAll(NotificationListParser.parseNotifications(result));
            // The adapter is rebuilt and loading cleared only while the fragment is attached;
            // otherwise loading stays true.
            if (fragment.getActivity() != null) {
                fragment.setupFeedAdapter();

                fragment.adapter.notifyDataSetChanged();
                fragment.loading = false;
            }

            // This runs for any non-empty result, whether or not the fragment is attached.
            fragment.loadAccountStatus();
        }
    }

    @Override
    public void onDismiss(String message) {
        fragment.swipeRefresh.setRefreshing(false);

        fragment.showEmptyState();

        // Clearing loading lets touches reach the empty state again.
        fragment.loading = false;
    }
}

/*
 * Loads the next page of the feed using the cursor stored in fragment.source, appends the parsed
 * notifications to fragment.items, and saves the next cursor from meta.next. hasMore works as a
 * lock for PagingScrollListener, which only starts a load while it is false. onPrepare sets it to
 * true, and onSelect sets it back to false only when the response has a next cursor.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.util.NotificationListParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class PageLoadCallback implements ItemCallback {

    final DiscoverFragment fragment;

    PageLoadCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {
        // Setting this before the request stops the scroll listener from starting overlapping page
        // loads.
        fragment.hasMore = true;
    }

    @Override
    public String getTitle() {
        // Uses the cursor saved by the previous page, or by RefreshLoadCallback for the first
        // page.
        return ApiRequestHelper.getFeed(fragment.source);
    }

    @Override
    public void onSelect(String result) {
        boolean lastPage = false;
        // An empty or null result skips cursor parsing, so lastPage stays false.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("meta")
                        && json.getJSONObject("meta").has("next")) {
                    fragment.source = json.getJSONObject("meta").getString("next");
                } else {
                    lastPage = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The parser is called even when the result is empty.
        fragment.items.addAll(NotificationListParser.parseNotifications(result));
        fragment.adapter.notifyDataSetChanged();

        // Cleared only on success with a next cursor; the last page and onDismiss leave hasMore true.
        fragment.hasMore = lastPage;
    }

    @Override
    public void onDismiss(String message) {

    }
}

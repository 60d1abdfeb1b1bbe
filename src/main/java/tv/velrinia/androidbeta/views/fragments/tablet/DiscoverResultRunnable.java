/*
 * Applies a Discover response on the UI thread. It checks the raw JSON for API errors and hides
 * progress. It then either builds the first feed and shows the adapter, or appends the parsed list
 * to the existing feed.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import tv.velrinia.androidbeta.util.ResponseParser;

class DiscoverResultRunnable implements Runnable {

    final DiscoverCallback callback;
    final String json;
    final String parsed;

    DiscoverResultRunnable(DiscoverCallback callback, String json, String parsed) {
        this.callback = callback;
        this.json = json;
        this.parsed = parsed;
    }

    @Override
    public void run() {
        callback.fragment.hasApiErrors(json);
        callback.fragment.hideProgress();
        if (callback.fragment.feed == null) {
            callback.fragment.feed = ResponseParser.parseList(parsed);
            // A null parse leaves feed null, so the next response is again treated as the first
            // one.
            if (callback.fragment.feed != null) {
                callback.fragment.showAdapter();
            }
        } else {
            callback.fragment.appendFeed(ResponseParser.parseList(parsed));
        }
    }
}

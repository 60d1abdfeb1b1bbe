/*
 * Follows the same two-way pattern as favorites, but with bookmark requests. getTitle picks the
 * add or remove request, and onSelect applies that choice to the shared watchLaterIds.
 */
package tv.velrinia.androidbeta.util;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.ItemCallback;

/**
 * Adds or removes a server bookmark, chosen by enabled. The local watchLaterIds follow only once
 * onSelect runs.
 */
final class WatchlistCallback implements ItemCallback {

    final boolean enabled;
    final String contentId;

    WatchlistCallback(boolean enabled, String contentId) {
        this.enabled = enabled;
        this.contentId = contentId;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return enabled ? ApiRequestHelper.addBookmark(contentId)
                : ApiRequestHelper.removeBookmark(contentId);
    }

    @Override
    public void onSelect(String s) {
        // The text argument is ignored, so any returned text, even an empty one, applies the
        // change.
        if (enabled) {
            AppConfig.watchLaterIds.add(contentId);
        } else {
            AppConfig.watchLaterIds.remove(contentId);
        }
    }

    @Override
    public void onDismiss(String s) {

    }
}

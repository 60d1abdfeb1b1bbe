/*
 * Builds a title-detail request for a query. Once text comes back, it parses that text into an
 * item, wraps the item in a detail popup and hands the popup to the listener. onPrepare and
 * onDismiss do nothing, so a dismissed request leaves no state behind.
 */
package tv.velrinia.androidbeta.util;

import android.app.Activity;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.view.TitleDetailPopup;

final class DetailCallback implements ItemCallback {

    final String query;
    final Activity activity;
    final String title;
    final ViewCallback listener;
    final boolean fromCache;

    DetailCallback(String query, Activity activity, String title, ViewCallback listener, boolean fromCache) {
        this.query = query;
        this.activity = activity;
        this.title = title;
        this.listener = listener;
        this.fromCache = fromCache;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return ApiRequestHelper.getTitleDetail(query);
    }

    @Override
    public void onSelect(String s) {
        // The text is parsed and the popup built before the listener check, so this work happens
        // even when no listener is set.
        MediaItem2 detailItem = MediaJsonParser.parseItem(s);
        TitleDetailPopup popup = new TitleDetailPopup(activity, detailItem,
                title, activity, listener, fromCache);
        if (listener != null) {
            listener.onShowDetailPopup(popup);
        }
    }

    @Override
    public void onDismiss(String s) {

    }
}

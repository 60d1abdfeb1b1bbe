/*
 * On the UI thread, stores the parsed page in pendingShelves and then sends message 101. The
 * assignment comes first so the handler finds the new shelves when the message arrives.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import tv.velrinia.androidbeta.util.MediaJsonParser;

class DiscoverPageRunnable implements Runnable {

    final DiscoverPageCallback callback;
    final String json;

    DiscoverPageRunnable(DiscoverPageCallback callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        callback.fragment.pendingShelves = MediaJsonParser.parseItemListWithType(json);
        callback.fragment.handler.sendEmptyMessage(101);
    }
}

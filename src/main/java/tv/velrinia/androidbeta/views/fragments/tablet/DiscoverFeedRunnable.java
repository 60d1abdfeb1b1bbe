/*
 * Runs on the UI thread: it replaces the fragment's shelves with the attributes parsed from the
 * feed JSON, then calls loadShelves so it works from the new list.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import tv.velrinia.androidbeta.util.MediaJsonParser;

class DiscoverFeedRunnable implements Runnable {

	final DiscoverFeedCallback callback;
	final String json;

	DiscoverFeedRunnable(DiscoverFeedCallback callback, String json) {
		this.callback = callback;
		this.json = json;
	}

	@Override
	public void run() {
		callback.fragment.shelves = MediaJsonParser.parseItemListAttributes(json);
		callback.fragment.loadShelves();
	}
}

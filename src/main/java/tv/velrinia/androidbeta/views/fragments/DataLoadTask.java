/*
 * When run, parses the item list for id into owner.fragment.linkedItems, then sends message 101 to
 * that fragment's handler so it can use the list.
 */
package tv.velrinia.androidbeta.views.fragments;

import tv.velrinia.androidbeta.util.MediaJsonParser;

class DataLoadTask implements Runnable {
    final BranchLinkCallback owner;
	final String id;

	DataLoadTask(BranchLinkCallback owner, String id) {
		this.owner = owner;
        this.id = id;
	}

	@Override
	public void run() {
		owner.fragment.linkedItems = MediaJsonParser.parseItemListSimple(id);
		owner.fragment.handler.sendEmptyMessage(101);
	}
}

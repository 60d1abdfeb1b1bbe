package com.ixletor.vstb.hidden.download.v3;

import java.util.Iterator;

class DownloadQueueListenerModel$5 implements Runnable {
	
	final DownloadQueueListenerModel model;
	/**
	 * Holds the user id given to onAllTasksCancelled and passes it on unchanged.
	 */
	final String reason;
	
	DownloadQueueListenerModel$5(final DownloadQueueListenerModel model, final String reason) {
		this.model = model;
		this.reason = reason;
	}
	
	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
			listener.onAllTasksCancelled(this.reason);
		}
	}
}

package com.ixletor.vstb.hidden.download.v3;

import java.util.Iterator;

/**
 * Delivers onDownloadQueueStopped to each listener registered when run executes, in iteration
 * order.
 */
class DownloadQueueListenerModel$2 implements Runnable {
	
	final DownloadQueueListenerModel model;
	
	DownloadQueueListenerModel$2(final DownloadQueueListenerModel model) {
		this.model = model;
	}
	
	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
			listener.onDownloadQueueStopped();
		}
	}
}

package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;

import java.util.Iterator;

/**
 * Request and task are captured at post time. Listeners get those same references even if the
 * caller changes the objects afterwards.
 */
class DownloadQueueListenerModel$3 implements Runnable {
	
	final DownloadQueueListenerModel model;
	final DownloadRequest request;
	final IDownloadTask task;

	DownloadQueueListenerModel$3(final DownloadQueueListenerModel model, final DownloadRequest request, final IDownloadTask task) {
		this.model = model;
		this.request = request;
		this.task = task;
	}

	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
			listener.onTaskEnqueued(this.request, this.task);
		}
	}
}

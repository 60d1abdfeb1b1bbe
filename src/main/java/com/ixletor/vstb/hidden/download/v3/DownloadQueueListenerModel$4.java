package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;

import java.util.Iterator;

/**
 * Delivers an enqueue failure with the captured request and error. The callback has no task
 * argument, so the request is the only handle listeners get.
 */
class DownloadQueueListenerModel$4 implements Runnable {
	
	final DownloadQueueListenerModel model;
	final DownloadRequest request;
	final ErrorInfo info;
	
	DownloadQueueListenerModel$4(final DownloadQueueListenerModel model, final DownloadRequest request, final ErrorInfo info) {
		this.model = model;
		this.request = request;
		this.info = info;
	}
	
	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
			listener.onTaskEnqueueFailed(this.request, this.info);
		}
	}
}

package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

import java.util.Iterator;

/**
 * Delivers onTaskFailed unguarded. A listener that throws here propagates out of run, and the
 * remaining listeners miss the failure.
 */
class DownloadTaskListenerModel$12 implements Runnable {

	final DownloadTaskListenerModel model;
	final IDownloadTask task;
	final VSTBErrorInfo info;

	DownloadTaskListenerModel$12(final DownloadTaskListenerModel model, final IDownloadTask task, final VSTBErrorInfo info) {
		this.model = model;
		this.task = task;
		this.info = info;
	}

	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
			listener.onTaskFailed(this.task, this.info);
		}
	}
}

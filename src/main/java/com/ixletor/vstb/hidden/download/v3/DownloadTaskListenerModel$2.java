package com.ixletor.vstb.hidden.download.v3;

import java.util.Iterator;

/**
 * Fan-out for onTaskPaused. It only runs inside $11, so a throwing listener ends the loop and a
 * failure is reported.
 */
class DownloadTaskListenerModel$2 implements Runnable {
	
	final DownloadTaskListenerModel model;
	final IDownloadTask task;
	
	DownloadTaskListenerModel$2(final DownloadTaskListenerModel model, IDownloadTask task) {
		this.model = model;
		this.task = task;
	}
	
	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
			listener.onTaskPaused(task);
		}
	}
}

package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import java.util.Iterator;

class DownloadTaskListenerModel$8 implements Runnable {
	
	final DownloadTaskListenerModel model;
	final IDownloadTask task;
	/**
	 * The desired state is captured at post time, so listeners get the state requested then, even
	 * if another change has been posted since.
	 */
	final CachedState state;
	
	DownloadTaskListenerModel$8(final DownloadTaskListenerModel model, final IDownloadTask task, final CachedState state) {
		this.model = model;
		this.task = task;
		this.state = state;
	}
	
	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
			listener.onTaskDesiredStateChanged(task, state);
		}
	}
}

package com.ixletor.vstb.hidden.download.v3;

import java.util.Iterator;
import java.util.List;

class DownloadQueueListenerModel$6 implements Runnable {
	
	final DownloadQueueListenerModel model;
	/**
	 * These are the list instances the caller passed, so changes made to them before run executes
	 * are visible to listeners.
	 */
	final List tasks;
	final List otherTasks;
	
	DownloadQueueListenerModel$6(final DownloadQueueListenerModel model, final List tasks, final List otherTasks) {
		this.model = model;
		this.tasks = tasks;
		this.otherTasks = otherTasks;
	}
	
	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadQueueListener listener = (DownloadQueueListener) itr.next();
			listener.onTaskPrioritiesUpdated(this.tasks, this.otherTasks);
		}
	}
}

package com.ixletor.vstb.hidden.download.v3;

import java.util.Iterator;

class DownloadTaskListenerModel$6 implements Runnable {

	final DownloadTaskListenerModel model;
	final IDownloadTask task;
	/**
	 * Byte count and fraction are fixed at post time, so listeners see the values of this update
	 * even if later updates are already queued.
	 */
	final long bytes;
	final float fraction;

	DownloadTaskListenerModel$6(final DownloadTaskListenerModel model, final IDownloadTask task, final long bytes, final float fraction) {
		this.model = model;
		this.task = task;
		this.bytes = bytes;
		this.fraction = fraction;
	}

	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
			listener.onProgressUpdated(task, bytes, fraction);
		}
	}
}

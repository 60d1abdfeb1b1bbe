package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;

import java.util.Iterator;

/**
 * Passes the captured license state to every listener. A throwing listener cuts off the rest and
 * is reported as a task failure by the wrapper.
 */
class DownloadTaskListenerModel$10 implements Runnable {

	final DownloadTaskListenerModel model;
	final IDownloadTask task;
	final LicenseState state;

	DownloadTaskListenerModel$10(final DownloadTaskListenerModel model, final IDownloadTask task, final LicenseState state) {
		this.model = model;
		this.task = task;
		this.state = state;
	}

	@Override
	public void run() {
		final Iterator itr = this.model.getListeners().iterator();
		while (itr.hasNext()) {
			final DownloadTaskListener listener = (DownloadTaskListener) itr.next();
			listener.onLicenseRequestCompleted(task, state);
		}
	}
}

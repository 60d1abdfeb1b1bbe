package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/**
 * Dispatches task events by posting runnables. Every event except failure is wrapped, so a
 * RuntimeException thrown by a listener becomes an onTaskFailed event for the same task.
 */
public class DownloadTaskListenerModel<T extends DownloadTaskListener> extends ListenerModel<T> implements DownloadTaskListener {

	public DownloadTaskListenerModel() {
	}

	public DownloadTaskListenerModel(Postable postable, T... listeners) {
		super(postable, listeners);
	}

	@Override
	public void onTaskStarted(final IDownloadTask task) {
		// The notifier does the fan-out, and $11 runs it and turns a listener exception into a
		// task failure. The arguments are captured here at call time.
		Runnable notifier = new DownloadTaskListenerModel$1(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onTaskPaused(final IDownloadTask task) {
		Runnable notifier = new DownloadTaskListenerModel$2(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onTaskSuspended(final IDownloadTask task) {
		Runnable notifier = new DownloadTaskListenerModel$3(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onTaskCancelled(final IDownloadTask task) {
		Runnable notifier = new DownloadTaskListenerModel$4(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onTaskFinished(final IDownloadTask task) {
		Runnable notifier = new DownloadTaskListenerModel$5(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onProgressUpdated(final IDownloadTask task, final long totalBytesLoaded, final float fractionCompleted) {
		Runnable notifier = new DownloadTaskListenerModel$6(this, task, totalBytesLoaded, fractionCompleted);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onPartialContentAvailable(final IDownloadTask task) {
		Runnable notifier = new DownloadTaskListenerModel$7(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onTaskDesiredStateChanged(final IDownloadTask task, final CachedState desiredState) {
		Runnable notifier = new DownloadTaskListenerModel$8(this, task, desiredState);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onLicenseRequestStarted(final IDownloadTask task) {
		Runnable notifier = new DownloadTaskListenerModel$9(this, task);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onLicenseRequestCompleted(final IDownloadTask task, final LicenseState state) {
		Runnable notifier = new DownloadTaskListenerModel$10(this, task, state);
		post(new DownloadTaskListenerModel$11(this, notifier, task));
	}

	@Override
	public void onTaskFailed(final IDownloadTask task, final VSTBErrorInfo errorInfo) {
		// This is posted without the guard, so an exception from a failure listener is not turned
		// into another onTaskFailed and cannot loop back here.
		post(new DownloadTaskListenerModel$12(this, task, errorInfo));
	}
}

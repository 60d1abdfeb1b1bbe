package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;

import java.util.List;

/**
 * Fans each queue event out to every registered listener by posting a runnable. Task events go
 * through the inherited guarded path instead.
 */
public class DownloadQueueListenerModel extends DownloadTaskListenerModel<DownloadQueueListener> implements DownloadQueueListener {

	public DownloadQueueListenerModel() {
	}

	public DownloadQueueListenerModel(Postable postable, DownloadQueueListener... listeners) {
		super(postable, listeners);
	}

	@Override
	public void onDownloadQueueStarted() {
		// Listeners run when the Postable executes the runnable, not inside this call. Queue
		// events are not guarded, so an exception from one listener stops delivery to the rest.
		post(new DownloadQueueListenerModel$1(this));
	}

	@Override
	public void onDownloadQueueStopped() {
		post(new DownloadQueueListenerModel$2(this));
	}

	@Override
	public void onTaskEnqueued(final DownloadRequest request, final IDownloadTask task) {
		post(new DownloadQueueListenerModel$3(this, request, task));
	}

	@Override
	public void onTaskEnqueueFailed(final DownloadRequest request, final ErrorInfo errorInfo) {
		post(new DownloadQueueListenerModel$4(this, request, errorInfo));
	}

	@Override
	public void onAllTasksCancelled(final String userId) {
		post(new DownloadQueueListenerModel$5(this, userId));
	}

	@Override
	public void onTaskPrioritiesUpdated(final List<IDownloadTask> updatedTasks, final List<IDownloadTask> unchangedTasks) {
		post(new DownloadQueueListenerModel$6(this, updatedTasks, unchangedTasks));
	}

}

/*
 * Callback contract for a download queue as a whole: start and stop, enqueue success or failure,
 * bulk cancellation for a user id, and priority changes, on top of the per-task callbacks it
 * inherits.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;

import java.util.List;

public interface DownloadQueueListener extends DownloadTaskListener {

	public void onDownloadQueueStarted();

	public void onDownloadQueueStopped();

	public void onTaskEnqueued(DownloadRequest request, IDownloadTask task);

	public void onTaskEnqueueFailed(DownloadRequest request, ErrorInfo errorInfo);

	public void onAllTasksCancelled(String userId);

	public void onTaskPrioritiesUpdated(List<IDownloadTask> updatedTasks, List<IDownloadTask> unchangedTasks);

}

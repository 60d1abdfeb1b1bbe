/*
 * Declares the per-task callbacks a download queue delivers: state transitions, byte and fraction
 * progress, partial content, failure with a VSTBErrorInfo, a desired CachedState change, and the
 * start and outcome of a license request. Every method receives the IDownloadTask it concerns.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/**
 * <code>DownloadTaskListener</code> handles the lifecycle and event callbacks
 * for a single task associated with one entry in the download queue.
 */
public interface DownloadTaskListener {

	public void onTaskStarted(IDownloadTask task);

	public void onTaskPaused(IDownloadTask task);

	public void onTaskSuspended(IDownloadTask task);

	public void onTaskCancelled(IDownloadTask task);

	public void onTaskFinished(IDownloadTask task);

	public void onProgressUpdated(IDownloadTask task, long totalBytesLoaded, float fractionCompleted);

	public void onPartialContentAvailable(IDownloadTask task);

	public void onTaskFailed(IDownloadTask task, VSTBErrorInfo errorInfo);

	public void onTaskDesiredStateChanged(IDownloadTask task, CachedState desiredState);

	public void onLicenseRequestStarted(IDownloadTask task);

	public void onLicenseRequestCompleted(IDownloadTask task, LicenseState state);

}

/*
 * Posted by postError; on the main thread it hands the item, the numeric reason and the error to
 * onContentItemError of the task's listener, if one is attached when it runs.
 */
package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

class ErrorStatusNotifier extends WeakCallback<ContentDownloadTask>
{
    final ContentDownloadTask task;
    final UserContentItem item;
    final int status;
    final ServiceError error;

    ErrorStatusNotifier(ContentDownloadTask task2, ContentDownloadTask downloadTask, UserContentItem contentItem, int reason, ServiceError smError)
    {
        super(downloadTask);
        this.task = task2;
        this.item = contentItem;
        this.status = reason;
        this.error = smError;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask downloadTask)
    {
        // The listener is looked up at run time, so an event posted before removeListener is
        // dropped.
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onContentItemError(item, status, error);
        }
    }
}

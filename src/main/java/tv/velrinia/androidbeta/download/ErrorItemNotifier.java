/*
 * Posted by postErrorItem; on the main thread it passes the item and its ServiceError to
 * onContentItemFailed of the task's current listener, and drops the event if no listener is
 * attached.
 */
package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

class ErrorItemNotifier extends WeakCallback<ContentDownloadTask>
{
    final ContentDownloadTask task;
    final UserContentItem item;
    final ServiceError error;

    ErrorItemNotifier(ContentDownloadTask task2, ContentDownloadTask downloadTask, UserContentItem contentItem, ServiceError smError)
    {
        super(downloadTask);
        this.task = task2;
        this.item = contentItem;
        this.error = smError;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask task)
    {
        // Reads the field, not the parameter; ContentDownloadTask passes the same task for both.
        final DownloadStateListener listener = this.task.getListener();
        if (null != listener) {
            listener.onContentItemFailed(item, error);
        }
    }
}

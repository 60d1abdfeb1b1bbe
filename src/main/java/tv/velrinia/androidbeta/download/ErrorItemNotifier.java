package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Main-thread delivery of onContentItemFailed, which carries no reason code, unlike
 * ErrorStatusNotifier. The call is dropped when the task has no live listener.
 */
class ErrorItemNotifier extends WeakCallback<DownloadTask2>
{
    final DownloadTask2 task;
    final UserContentItem item;
    final ServiceError error;

    ErrorItemNotifier(DownloadTask2 task2, DownloadTask2 downloadTask, UserContentItem contentItem, ServiceError smError)
    {
        super(downloadTask);
        this.task = task2;
        this.item = contentItem;
        this.error = smError;
    }

    @Override
    public void onTargetAvailable(DownloadTask2 task)
    {
        final DownloadStateListener listener = this.task.getListener();
        if (null != listener) {
            listener.onContentItemFailed(item, error);
        }
    }
}

/*
 * Posted by postItemAdded; on the main thread it calls onContentItemAdded on the task's listener,
 * if one is still attached.
 */
package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.models.UserContentItem;

class ItemAddedNotifier extends WeakCallback<ContentDownloadTask>
{
    final ContentDownloadTask task;
    final UserContentItem item;

    ItemAddedNotifier(ContentDownloadTask task2, ContentDownloadTask downloadTask, UserContentItem contentItem)
    {
        super(downloadTask);
        this.task = task2;
        this.item = contentItem;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask downloadTask)
    {
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onContentItemAdded(item);
        }
    }
}

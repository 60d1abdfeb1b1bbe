/*
 * Posted by postStateUpdate; it forwards the state to onContentItemStateChanged of the task's
 * listener without the Downloaded broadcast that CachedStateNotifier sends.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.models.UserContentItem;

class StateUpdateNotifier extends WeakCallback<ContentDownloadTask>
{
    final ContentDownloadTask task;
    final UserContentItem item;
    final CachedState state;

    StateUpdateNotifier(ContentDownloadTask task2, ContentDownloadTask downloadTask, UserContentItem contentItem, CachedState cacheState)
    {
        super(downloadTask);
        this.task = task2;
        this.item = contentItem;
        this.state = cacheState;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask taskArg)
    {
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onContentItemStateChanged(item, state);
        }
    }
}

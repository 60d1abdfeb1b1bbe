package tv.velrinia.androidbeta.download;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Makes the same listener call as CachedStateNotifier but never broadcasts, even for Downloaded.
 * Nothing is sent if no listener remains.
 */
class StateUpdateNotifier extends WeakCallback<DownloadTask2>
{
    final DownloadTask2 task;
    final UserContentItem item;
    final CachedState state;

    StateUpdateNotifier(DownloadTask2 task2, DownloadTask2 downloadTask, UserContentItem contentItem, CachedState cacheState)
    {
        super(downloadTask);
        this.task = task2;
        this.item = contentItem;
        this.state = cacheState;
    }

    @Override
    public void onTargetAvailable(DownloadTask2 taskArg)
    {
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onContentItemStateChanged(item, state);
        }
    }
}

/*
 * Delivers one cached-state change for a content item on the main thread. If the state is
 * Downloaded, it first sends an in-process local broadcast with the item as an extra. In every
 * case it then passes the item and state to the task's listener, if one is still attached.
 */
package tv.velrinia.androidbeta.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import tv.velrinia.androidbeta.util2.WeakCallback;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

class CachedStateNotifier extends WeakCallback<ContentDownloadTask>
{
    final ContentDownloadTask task;
    final CachedState state;
    final UserContentItem item;

    CachedStateNotifier(ContentDownloadTask task2, ContentDownloadTask downloadTask, CachedState cachedFinished, UserContentItem contentItem)
    {
        super(downloadTask);
        this.task = task2;
        this.state = cachedFinished;
        this.item = contentItem;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask downloadTask)
    {
        // Only Downloaded triggers the broadcast; any other state reaches the listener alone.
        if (state == CachedState.Downloaded) {

            Intent intent = new Intent("tv.velrinia.android.INTENT_ACTION_DOWNLOAD_COMPLETE");
            intent.putExtra("tv.velrinia.andoird.EXTRAS_KEY_USER_CONTENT_ITEM", item);
            // LocalBroadcastManager delivers only inside this process, so receivers must register
            // locally for this exact action string.
            LocalBroadcastManager.getInstance(VstbLibraryManager.getContext()).sendBroadcast(intent);
        }

        // The listener is read when this runs, not when it was posted, so a listener removed in
        // between receives nothing.
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onContentItemStateChanged(item, state);
        }
    }
}

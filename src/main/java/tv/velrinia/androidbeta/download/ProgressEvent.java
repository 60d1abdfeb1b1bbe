package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.util2.WeakCallback;

/**
 * Delivers a download progress update to the listener of a task.
 */
class ProgressEvent extends WeakCallback<ContentDownloadTask> {
    final ContentDownloadTask task;
    final UserContentItem contentItem;
    final float progress;

    /**
     * The listener comes from task; target is only handed to WeakCallback, so the two may differ.
     */
    ProgressEvent(ContentDownloadTask task, ContentDownloadTask target, UserContentItem contentItem, float progress) {
        super(target);
        this.task = task;
        this.contentItem = contentItem;
        this.progress = progress;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask target) {
        // The listener is read when the event is handled, not when it is built. A null listener
        // means the update is dropped.
        DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onContentItemProgress(contentItem, progress);
        }
    }
}

package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.common.util.TargetTask;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Delivers a download progress update to the listener of a task.
 */
class ProgressEvent extends TargetTask<DownloadTask2> {
    final DownloadTask2 task;
    final UserContentItem contentItem;
    final float progress;

    /**
     * The listener comes from task; target is only handed to TargetTask, so the two may differ.
     */
    ProgressEvent(DownloadTask2 task, DownloadTask2 target, UserContentItem contentItem, float progress) {
        super(target);
        this.task = task;
        this.contentItem = contentItem;
        this.progress = progress;
    }

    @Override
    public void handle(DownloadTask2 target) {
        // The listener is read when the event is handled, not when it is built. A null listener
        // means the update is dropped.
        DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onDownloadProgress(contentItem, progress);
        }
    }
}

/*
 * Posted by postTaskEvent; on the main thread it passes the event and a task, which may differ
 * from the posting task, to onItemAttached of the posting task's listener.
 */
package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.util2.WeakCallback;

class TaskEventNotifier extends WeakCallback<ContentDownloadTask>
{
    final ContentDownloadTask task;
    final WrapperCallback event;
    /**
     * The task delivered to the listener, as distinct from task, whose listener is notified.
     */
    final ContentDownloadTask taskToAttach;

    TaskEventNotifier(ContentDownloadTask task2, ContentDownloadTask downloadTask, WrapperCallback stateChanged, ContentDownloadTask task)
    {
        super(downloadTask);
        this.task = task2;
        this.event = stateChanged;
        this.taskToAttach = task;
    }

    @Override
    public void onTargetAvailable(ContentDownloadTask downloadTask)
    {
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onItemAttached(event, taskToAttach);
        }
    }
}

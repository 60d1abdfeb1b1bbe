package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.util2.WeakCallback;

/**
 * Main-thread delivery of onItemAttached. The listener is fetched at run time, so a missing
 * listener drops the event.
 */
class TaskEventNotifier extends WeakCallback<DownloadTask2>
{
    final DownloadTask2 task;
    final WrapperCallback event;
    final DownloadTask2 taskToAttach;

    TaskEventNotifier(DownloadTask2 task2, DownloadTask2 downloadTask, WrapperCallback stateChanged, DownloadTask2 task)
    {
        super(downloadTask);
        this.task = task2;
        this.event = stateChanged;
        this.taskToAttach = task;
    }

    @Override
    public void onTargetAvailable(DownloadTask2 downloadTask)
    {
        final DownloadStateListener listener = task.getListener();
        if (listener != null) {
            listener.onItemAttached(event, taskToAttach);
        }
    }
}

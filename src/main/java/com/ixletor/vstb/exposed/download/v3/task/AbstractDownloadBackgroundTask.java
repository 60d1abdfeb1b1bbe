package com.ixletor.vstb.exposed.download.v3.task;

import com.ixletor.vstb.exposed.download.v3.info.definition.DownloadChangeAction;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.task.AbstractBackgroundTask;

import java.util.Map;

/**
 * Base Exposed class for a download background task
 */
public abstract class AbstractDownloadBackgroundTask extends AbstractBackgroundTask {
    /**
     * Stays null until a listener is set. Until then, completions are dropped.
     */
    private BackgroundTaskListener backgroundTaskListener = null;

    /**
     * Notifies the listener that the background operation is complete
     * 
     * @param mediaCacheItem Cache Item associated to the background operation.
     * @param actionNeeded Action that should be performed to the Cache Item if the background operation was successful.
     */
    public void notifyBackgroundOperationComplete(MediaCacheItem mediaCacheItem, DownloadChangeAction actionNeeded) {
        // Without a listener, the completion is silently discarded.
        if (backgroundTaskListener != null) {
            backgroundTaskListener.notifyBackgroundOperationComplete(this, mediaCacheItem, actionNeeded);
        }
    }
    
    /**
     * Define a Listener so a task can be notified when the operation is complete
     * @param backgroundTaskListener Listener notified upon completion of the task.
     */
    public void setBackgroundTaskListener(BackgroundTaskListener backgroundTaskListener) {
        // Only one listener is held. Setting another replaces it, and null detaches it.
        this.backgroundTaskListener = backgroundTaskListener;
    }

    /**
     * Determines whether the Background Task is meant to handle the Trigger passed as a parameter.
     * @param trigger An event triggering the task.
     * @return Whether the task should be started for this trigger
     */
    public abstract boolean shouldHandleTrigger(DownloadBackgroundTaskTrigger trigger);
    
    /**
     * Perform the background task itself.
     * @param trigger An event triggering the task.
     * @param parameters Optional parameters passed to the task.
     */    
    public abstract void performBackgroundTask(DownloadBackgroundTaskTrigger trigger, Map<String, Object> parameters);

    /**
     * Exposed listener used by {@link AbstractDownloadBackgroundTask} to notify its completion.
     *
     */
    public interface BackgroundTaskListener {

        /**
         * Notify caller that an operation of an {@link AbstractDownloadBackgroundTask} has completed
         * 
         * @param backgroundTask The {@link AbstractDownloadBackgroundTask} that triggered the completion.
         * @param mediaCacheItem The {@link MediaCacheItem} to be operated on.
         * @param actionNeeded The {@link DownloadChangeAction} to be applied on the queue.
         */
        void notifyBackgroundOperationComplete(AbstractBackgroundTask backgroundTask, MediaCacheItem mediaCacheItem, DownloadChangeAction actionNeeded);

    }
}

package com.ixletor.vstb.exposed.player.v4.task;

import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.task.AbstractBackgroundTask;

import java.util.Map;

/**
 * Playback task that reports each completion, with a refresh action, to at most one listener.
 */
public abstract class AbstractPlaybackBackgroundTask extends AbstractBackgroundTask{

	/**
	 * Listener notified with a refresh action upon task completion.
	 */
	public interface BackgroundTaskListener{
		/**
		 * Called on completion of the background operation
		 */
		public abstract void notifyBackgroundOperationComplete(AbstractBackgroundTask operation, PlaybackRefreshAction action);
	}
	
	/**
	 * Only one listener is held; setting another replaces it, and while it is null completions are
	 * dropped.
	 */
	private BackgroundTaskListener backgroundTaskListener = null;
	
	/**
	 * Notifies this background task has completed.
	 * @param refreshAction Refresh action resulting from the task.
	 */
	public void notifyBackgroundOperationComplete(PlaybackRefreshAction refreshAction){
		if (backgroundTaskListener != null)
			backgroundTaskListener.notifyBackgroundOperationComplete(this, refreshAction);
	}

    public void setBackgroundTaskListener(BackgroundTaskListener backgroundTaskListener) {
        this.backgroundTaskListener = backgroundTaskListener;
    }

    /**
     * Subclasses return whether the given trigger should run this task.
     */
    public abstract boolean shouldHandleTrigger(BackgroundTaskTrigger trigger);
    public abstract void performBackgroundTask(BackgroundTaskTrigger trigger, Map<String, Object> tagValues);   
}

package com.ixletor.vstb.exposed.player.v4.task.builtin;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.task.AbstractPlaybackBackgroundTask;
import com.ixletor.vstb.exposed.player.v4.task.BackgroundTaskTrigger;

import java.util.Map;

/**
 * Heartbeat Background Operation
 */
public class HeartbeatBackgroundTask extends AbstractPlaybackBackgroundTask {
    public interface BackgroundTask {
		
        /**
         * Executes this background task.
         * @return Error information detailing why the task failed or null if it was successful.
         */
        public abstract ErrorInfo execute(BackgroundTaskTrigger trigger, Map<String, Object> fieldMap);
    }
    
    private boolean timeoutPending = false;
    
    private BackgroundTask task = null;
    
    public HeartbeatBackgroundTask(){
    }
    
    public HeartbeatBackgroundTask(BackgroundTask task){
    	this.task = task;
    }
    
    @Override
	public boolean shouldHandleTrigger(BackgroundTaskTrigger trigger) {
		// Only PLAYBACK_STARTED is declined; every other trigger, including MANUAL and
		// NETWORK_STATE, is handled.
		switch(trigger) {
		case PLAYBACK_STARTED:  return false;
		}
		
		return true;
	}

    @Override
    public void performBackgroundTask(BackgroundTaskTrigger trigger, Map<String, Object> tagValues) {
    	// A missing entry gives a null state, so a timeout is then run at once rather than
    	// deferred.
    	PlaybackControllerState state = (PlaybackControllerState)tagValues.get("PlaybackControllerState");
    	    
    	// A timeout while paused is only marked as pending.
    	if(trigger == BackgroundTaskTrigger.TIMEOUT && state==PlaybackControllerState.PAUSED){ 
    		// No completion is reported here. Repeated timeouts while paused collapse into one,
    		// which runs on the next resume or pause.
    		timeoutPending = true;
        }  else if((trigger == BackgroundTaskTrigger.PLAYBACK_RESUME || trigger == BackgroundTaskTrigger.PLAYBACK_PAUSED) &&! timeoutPending) {
        	// Resume or pause without a pending timeout - nothing to do.
        	notifyBackgroundOperationComplete(PlaybackRefreshAction.NONE);
        } else {
        	// A resume or pause with a pending timeout is treated as the timeout; the pending flag is reset.
        	if(timeoutPending && (trigger == BackgroundTaskTrigger.PLAYBACK_RESUME || trigger == BackgroundTaskTrigger.PLAYBACK_PAUSED)) trigger=BackgroundTaskTrigger.TIMEOUT;
        	// Cleared on every run, so a MANUAL or other trigger also consumes a deferred timeout.
        	timeoutPending = false;
        	
        	if (task != null) {
            	ErrorInfo errorInfo = task.execute(trigger, tagValues);
            	CoreManager.aLog().e("Heartbeat Complete - Error: %s", errorInfo);
            	
            	// A failed heartbeat asks for playback to stop. Success, or having no task, asks
            	// for no refresh.
            	if (errorInfo != null)
            		notifyBackgroundOperationComplete(PlaybackRefreshAction.STOP);
            	else
            		notifyBackgroundOperationComplete(PlaybackRefreshAction.NONE);
            } else {
            	//No heartbeat task - Do not need to heartbeat.
            	notifyBackgroundOperationComplete(PlaybackRefreshAction.NONE);
            }        	
        }
        
    }

	/**
	 * Left empty, so a heartbeat already running always completes.
	 */
	@Override
	public void cancelTask(){
		//Cannot cancel the heartbeat task.
	}
}

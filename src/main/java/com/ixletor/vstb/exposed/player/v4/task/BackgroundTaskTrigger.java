package com.ixletor.vstb.exposed.player.v4.task;

/**
 * Cause of the background task.
 */
public enum BackgroundTaskTrigger {
	/**
	 * Explicitly triggered task.
	 */
	MANUAL,
	/**
	 * Task executing due to a timeout.
	 */
	TIMEOUT,
	/**
	 * Task triggered due to a change in network conditions.
	 */
	NETWORK_STATE,
	
	/**
	 * Task started as playback begins preparing
	 */
	PLAYBACK_PREPARING,
	
	/**
	 * Task started once playback is prepared
	 */
	PLAYBACK_PREPARED,

	/**
	 * Task started as playback starts
	 */
	PLAYBACK_STARTED,
	
	/**
	 * Task started as playback resumes
	 */
	PLAYBACK_RESUME,
	
	/**
	 * Task started as playback pauses
	 */
	PLAYBACK_PAUSED,
	
	/**
	 * Task started as playback stops.
	 */
	PLAYBACK_FINISHED
}

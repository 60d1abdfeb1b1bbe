package com.ixletor.vstb.exposed.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for cancellable tasks. mActive is a public AtomicBoolean, so activity can be read and set
 * from other threads without locking.
 */
public abstract class AbstractBackgroundTask {

	/**
	 * Indicates whether or not the task is performing an action.
	 */
	public AtomicBoolean mActive = new AtomicBoolean(false);

	/**
	 * Used to check whether or not a task is active.
	 */
	public boolean isActive() {
		return mActive.get();
	}

	/**
	 * Called to stop the task and perform any necessary post-task
	 * operations.
	 */
	public abstract void cancelTask();

}

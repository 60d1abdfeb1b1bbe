/*
 * Lets the background task manager reach a PlaybackController through a weak reference, so holding
 * this listener does not keep the controller reachable. Each method first resolves the reference.
 * Listener changes go to the controller's listener model, and queries read its state and item.
 * Completion notices go to performRefreshAction.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.task.PlaybackTaskManager$PlaybackBackgroundTaskListener;

import java.lang.ref.WeakReference;

/**
 * Provides access to an implementation of the
 * {@link PlaybackTaskManager$PlaybackBackgroundTaskListener}.
 * 
 * 
 */
class PlaybackController$PlaybackBackgroundTaskListenerImpl implements PlaybackTaskManager$PlaybackBackgroundTaskListener {

	/** The controller for which we are delegating work. */
	private WeakReference<PlaybackController> controllerReference;

	/* Constructor */
	public PlaybackController$PlaybackBackgroundTaskListenerImpl(
			final WeakReference<PlaybackController> reference) {
		controllerReference = reference;
	}

	@Override
	public void addListener(final PlaybackControllerListener addedListener) {
		// After the controller is garbage collected, get() returns null and the addition is
		// silently dropped; removeListener below behaves the same way.
		final PlaybackController internalReference = controllerReference.get();
		if (internalReference != null) {
			internalReference.listenerModel.addListener(addedListener);
		}
	}

	@Override
	public void removeListener(final PlaybackControllerListener removedListener) {
		final PlaybackController internalReference = controllerReference.get();
		if (internalReference != null) {
			internalReference.listenerModel.removeListener(removedListener);
		}
	}

	@Override
	public PlaybackControllerState getState() {
		final PlaybackController internalReference = controllerReference.get();
		if (internalReference != null) {
			return internalReference.getState();
		}
		// A collected controller is reported as NOT_RUNNING instead of failing.
		return PlaybackControllerState.NOT_RUNNING;
	}

	@Override
	public PlaybackItem getPlaybackItem() {
		final PlaybackController internalReference = controllerReference.get();
		if (internalReference != null) {
			return internalReference.getPlaybackItem();
		}
		// Callers must accept a null item when the controller is gone.
		return null;
	}

	@Override
	public void notifyBackgroundOperationComplete(final PlaybackRefreshAction refreshAction) {
		final PlaybackController internalReference = controllerReference.get();
		if (internalReference != null) {
			// The refresh action from the finished background work is applied through the same
			// static performRefreshAction used for network status changes.
			PlaybackController.performRefreshAction(internalReference, refreshAction);
		}
	}

}

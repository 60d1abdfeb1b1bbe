package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;

class PlaybackController$PlaybackManagerControllerHandlerImpl$3 extends
		WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl> {

	final PlaybackController$PlaybackManagerControllerHandlerImpl handlerImpl;

	final PlaybackController playbackController;

	/* Parameterized contructor */
	PlaybackController$PlaybackManagerControllerHandlerImpl$3(
			final PlaybackController$PlaybackManagerControllerHandlerImpl manager,
			final PlaybackController$PlaybackManagerControllerHandlerImpl referent,
			final PlaybackController playbackcontroller) {
		super(referent);
		handlerImpl = manager;
		playbackController = playbackcontroller;
	}

	@Override
	public void safeRun(
			final PlaybackController$PlaybackManagerControllerHandlerImpl handlerReference) {
		// Mark a pending restart and remember the current state and network status.
		playbackController.restartPending = true;
		playbackController.pendingState = playbackController.getState();
		playbackController.lastPreparingNetworkStatus = PlaybackController.getCurrentNetworkStatus();
	}
}

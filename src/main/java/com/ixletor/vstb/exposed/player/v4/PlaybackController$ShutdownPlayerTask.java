/*
 * Shuts down the referent controller's player after cancelling any pending posts of this same task
 * on the controller's handler.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;

class PlaybackController$ShutdownPlayerTask extends WeakRunnable<PlaybackController> {
	final PlaybackController playbackController;

	/* Parameterized constructor */
	PlaybackController$ShutdownPlayerTask(final PlaybackController playbackcontroller, final PlaybackController referent) {
		super(referent);
		playbackController = playbackcontroller;
	}

	@Override
	public void safeRun(final PlaybackController referent) {
		// Removing queued copies first keeps a repeated post of this task from running a second
		// shutdown.
		referent.handler.removeCallbacks(this);
		PlaybackController.shutdownPlayer(referent);
	}
}

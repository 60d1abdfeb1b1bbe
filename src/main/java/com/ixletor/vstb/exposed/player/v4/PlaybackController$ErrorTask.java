/*
 * Handles a playback error on the referent controller in a fixed order: it saves a progress
 * bookmark, detaches the controller's listener from the player, then reports the stored ErrorInfo.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;

class PlaybackController$ErrorTask extends WeakRunnable<PlaybackController> {
	final PlaybackController playbackController;
	final ErrorInfo errorInfo;

	/* Parameterized constructor */
	PlaybackController$ErrorTask(final PlaybackController playbackcontroller, final PlaybackController referent,
			final ErrorInfo errorinfo) {
		super(referent);
		playbackController = playbackcontroller;
		errorInfo = errorinfo;
	}

	@Override
	public void safeRun(final PlaybackController referent) {
		PlaybackController.saveProgressBookmark(referent);
		// The player may be null, so the detach is guarded; the bookmark is still saved either
		// way.
		if (referent.player != null) {
			// Detaching before reporting stops this player from sending the controller further
			// callbacks while the error is reported.
			referent.player.removeListener(referent.playerInterfaceListener);
		}
		PlaybackController.reportError(referent, errorInfo);
	}
}

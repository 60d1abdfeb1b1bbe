package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * Task that prepare() posts: prepares the controller handed to safeRun as the referent.
 */
class PlaybackController$PrepareTask extends WeakRunnable<PlaybackController> {
	final PlaybackController playbackController;

	/* Parameterized constructor */
	PlaybackController$PrepareTask(final PlaybackController playbackcontroller, final PlaybackController referent) {
		super(referent);
		playbackController = playbackcontroller;
	}

	@Override
	protected void safeRun(final PlaybackController referent) {
		PlaybackController.performPrepare(referent);
	}
}

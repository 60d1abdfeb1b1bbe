package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * Task that play() posts: starts playback on the controller handed to safeRun as the referent.
 */
class PlaybackController$PlayTask extends WeakRunnable<PlaybackController> {
	final PlaybackController playbackController;

	/* Parameterized constructor */
	PlaybackController$PlayTask(final PlaybackController playbackcontroller, final PlaybackController referent) {
		super(referent);
		playbackController = playbackcontroller;
	}

	@Override
	protected void safeRun(final PlaybackController referent) {
		PlaybackController.performPlay(referent);
	}
}

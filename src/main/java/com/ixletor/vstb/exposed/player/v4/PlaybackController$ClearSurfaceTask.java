/*
 * Clears the rendering surface of the controller handed to safeRun, and does nothing when that
 * controller has no playback view.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;

class PlaybackController$ClearSurfaceTask extends WeakRunnable<PlaybackController> {
	final PlaybackController playbackController;

	/* Parameterized Constructor */
	PlaybackController$ClearSurfaceTask(final PlaybackController playbackcontroller, final PlaybackController referent) {
		super(referent);
		playbackController = playbackcontroller;
	}

	@Override
	public void safeRun(final PlaybackController referent) {

		final PlaybackViewSurfaceRenderer rendererReference = referent.getPlaybackView();
		// The view may be absent, so the clear is skipped rather than dereferencing null.
		if (rendererReference != null) {
			rendererReference.clearSurface();
		}
	}
}

package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.AdPlacement;

/**
 * The starting task.
 *
 *
 */
class PlaybackAdSession$4 implements Runnable {

	/**
	 * Runs on the session's pool and begins the break.
	 */
	final PlaybackAdSession session;

	PlaybackAdSession$4(final PlaybackAdSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		PlaybackAdSession.decodeString(PlaybackAdSession.encodedTable[2], PlaybackAdSession.encodedTable[7],
				(short) (PlaybackAdSession.encodedTable[40] - 1));
		session.getManagementMode();

		// First, send a start notice
		if (session.listener != null) {
			// Sent before content is paused, and even for POST breaks.
			session.listener.onAdSessionStarting();
		}

		// POST breaks leave the content player alone, and OFF mode never pauses or hides it.
		if (session.placement != AdPlacement.POST) {
			switch (session.getManagementMode()){
				case AUTOMATIC:
					session.contentPlayer.pause();
					session.contentPlayer.hideContent();
					break;
				case MANAGED_STITCHED_ONLY:
					session.contentPlayer.pause();
					session.contentPlayer.hideContent();
					break;
			}
		}

		// Let it rip.
		session.startNextCuePoint();
	}

}

package com.ixletor.vstb.hidden.player.v4.ad;

/**
 * Runnable that skips a {@link CuePoint}
 *
 */
class PlaybackAdSession$3 implements Runnable {

	final PlaybackAdSession session;

	PlaybackAdSession$3(PlaybackAdSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		// Either way the session advances, through onCuePointAborted or directly.
		if (session.activeHandler != null) {
			session.activeHandler.abortCuePoint();
		}
		else {
			session.startNextCuePoint();
		}

	}

}

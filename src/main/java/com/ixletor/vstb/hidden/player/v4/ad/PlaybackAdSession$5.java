package com.ixletor.vstb.hidden.player.v4.ad;

class PlaybackAdSession$5 implements Runnable {

	final PlaybackAdSession session;

	PlaybackAdSession$5(final PlaybackAdSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		if (session.activeHandler != null) {
			// Set before aborting so the handler's abort, once reported back, ends the session
			// instead of starting the next cue point.
			session.abortRequested = true;
			session.activeHandler.abortCuePoint();
		}
		else {
			session.notifySessionAborted();
		}
	}

}

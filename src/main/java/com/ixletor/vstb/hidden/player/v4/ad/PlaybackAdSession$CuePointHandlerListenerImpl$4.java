package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

class PlaybackAdSession$CuePointHandlerListenerImpl$4 implements Runnable {
	final PlaybackAdSession session;
	final CuePoint cuePoint;
	final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

	PlaybackAdSession$CuePointHandlerListenerImpl$4(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
		this.outerListener = outerListener;
		this.session = session;
		this.cuePoint = cuePoint;
	}

	@Override
	public void run() {
		// App listeners get no finished or error event for an aborted cue point. It is recorded in
		// abortedCuePoints, which the history never stores.
		session.activeHandler = null;
		session.abortedCuePoints.add(cuePoint);
		session.startNextCuePoint();
	}
}

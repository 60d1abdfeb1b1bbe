package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

class PlaybackAdSession$CuePointHandlerListenerImpl$1 implements Runnable {
	final PlaybackAdSession session;
	final CuePoint cuePoint;
	final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

	PlaybackAdSession$CuePointHandlerListenerImpl$1(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
		this.outerListener = outerListener;
		this.session = session;
		this.cuePoint = cuePoint;
	}

	@Override
	public void run() {
		// Informs app listeners only. It changes no session state and does not advance the break.
		session.listenerModel.onCuePointHit(session, cuePoint);
	}
}

package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

class PlaybackAdSession$CuePointHandlerListenerImpl$2 implements Runnable {
	final PlaybackAdSession session;
	final CuePoint cuePoint;
	final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

	PlaybackAdSession$CuePointHandlerListenerImpl$2(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
		this.outerListener = outerListener;
		this.session = session;
		this.cuePoint = cuePoint;
	}

	@Override
	public void run() {
		// The flag is read when this task runs, not when the handler raised the event.
		session.listenerModel.onCuePointStarted(session, cuePoint, outerListener.startedFlag);
	}
}

package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

class PlaybackAdSession$CuePointHandlerListenerImpl$3 implements Runnable {
	final PlaybackAdSession session;
	final CuePoint cuePoint;
	final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

	PlaybackAdSession$CuePointHandlerListenerImpl$3(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
		this.outerListener = outerListener;
		this.session = session;
		this.cuePoint = cuePoint;
	}

	@Override
	public void run() {
		// The handler is cleared before listeners hear of completion. The cue point is recorded
		// before startNextCuePoint, so a last cue point is included in the stored history.
		session.activeHandler = null;
		session.listenerModel.onCuePointFinished(session, cuePoint, outerListener.startedFlag);
		session.completedCuePoints.add(cuePoint);
		session.startNextCuePoint();
	}
}

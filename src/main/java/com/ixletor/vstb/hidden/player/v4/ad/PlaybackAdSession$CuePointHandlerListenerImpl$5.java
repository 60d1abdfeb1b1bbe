package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

class PlaybackAdSession$CuePointHandlerListenerImpl$5 implements Runnable {
	final PlaybackAdSession session;
	final CuePoint cuePoint;
	final ErrorInfo errorInfo;
	final boolean fromTimeout;
	final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

	PlaybackAdSession$CuePointHandlerListenerImpl$5(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint, ErrorInfo errorInfo, boolean fromTimeout) {
		this.outerListener = outerListener;
		this.session = session;
		this.cuePoint = cuePoint;
		this.errorInfo = errorInfo;
		this.fromTimeout = fromTimeout;
	}

	@Override
	public void run() {
		session.activeHandler = null;

		// The error reaches listeners before the session advances.
		session.listenerModel.onCuePointError(session, cuePoint, errorInfo, outerListener.startedFlag);

		// A timeout makes startNextCuePoint end the session with onAdSessionAborted. Other
		// failures simply move on to the next cue point.
		if(fromTimeout){
			session.abortRequested = true;
		}
		session.startNextCuePoint();
	}
}

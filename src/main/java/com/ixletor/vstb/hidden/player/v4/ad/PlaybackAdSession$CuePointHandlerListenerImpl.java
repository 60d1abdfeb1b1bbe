/*
 * Receives callbacks from the cue point handler that a PlaybackAdSession created, and turns most
 * of them into runnables posted on that session's serial thread pool, so session state changes and
 * listener notifications run in one ordered queue. It holds the session only weakly, and when the
 * session is gone each callback logs a warning and returns. startedFlag starts true and is cleared
 * by the ready callback; the started, finished and error notifications pass its value as it is
 * when their runnable executes. Completion, abort and failure clear the session's active handler
 * and call startNextCuePoint to advance the break, while progress goes straight to
 * notifyAdPlaybackProgress.
 */
package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.hidden.player.v4.ad.handler.BaseAdCuePointHandler;
import com.ixletor.vstb.hidden.player.v4.ad.handler.BaseAdCuePointHandlerListener;

import java.lang.ref.WeakReference;

/**
 * Listens for events on the active {@link BaseAdCuePointHandler}, and routes
 * certain ones back to the {@link AdSession}'s listener.
 *
 */
class PlaybackAdSession$CuePointHandlerListenerImpl implements BaseAdCuePointHandlerListener {

	private static final byte[] encodedTable = {8, 125, 48, 15, 51, -15, -20, 32, -5, 6, 7, -83, 41, 26, 14, -9, 9, -6, 14, -81,
			34, 34, 14, 4, 3, -14, 0, -67, 88, -13, 12, -11, 8, 7, 0, -83, 84, -13, 15, 1, -9, 7, 0, 51, -15, -20, 32,
			-5, 6, 7, -83, 41, 26, 14, -9, 9, -6, 14, -81, 39, 28, 9, 4, -6, 0, -67, 88, -13, 12, -11, 8, 7, 0, -83, 84,
			-13, 15, 1, -9, 7, 0, 51, -15, -20, 32, -5, 6, 7, -83, 41, 26, 14, -9, 9, -6, 14, -81, 51, 20, -3, 4, 22,
			-88, 88, -13, 12, -11, 8, 7, 0, -83, 84, -13, 15, 1, -9, 7, 0, 51, -15, -20, 32, -5, 6, 7, -83, 41, 26, 14,
			-9, 9, -6, 14, -81, 36, 45, -1, 4, -3, -6, 16, -14, 0, -67, 88, -13, 12, -11, 8, 7, 0, -83, 84, -13, 15, 1,
			-9, 7, 0, 51, -15, -20, 32, -5, 6, 7, -83, 41, 26, 14, -9, 9, -6, 14, -81, 81, 3, -2, -7, 12, -12, 15, 1,
			-82, 86, -4, -11, -2, 20, -14, -68, 88, -13, 12, -11, 8, 7, 0, -83, 84, -13, 15, 1, -9, 7, 0, 51, -15, -20,
			32, -5, 6, 7, -83, 41, 26, 14, -9, 9, -6, 14, -81, 52, 34, -18, 18, 3, -14, 0, -67, 88, -13, 12, -11, 8, 7,
			0, -83, 84, -13, 15, 1, -9, 7, 0};

	/**
	 * Weak so that this listener does not keep the {@link PlaybackAdSession}
	 * and its thread pool alive.
	 */
	private final WeakReference<PlaybackAdSession> sessionRef;
	/**
	 * True from construction until onCuePointHandlerReady runs. Runnables read it when they
	 * execute, not when they are posted, so the value they pass depends on the order of callbacks.
	 */
	boolean startedFlag;

	PlaybackAdSession$CuePointHandlerListenerImpl(WeakReference<PlaybackAdSession> sessionRef) {
		this.sessionRef = sessionRef;
		this.startedFlag = true;
	}

	@Override
	public void onCuePointHandlerReady(BaseAdCuePointHandler handler, final CuePoint cuePoint) {
		// Get the session
		final PlaybackAdSession session = sessionRef.get();
		// A collected session means nobody is left to notify, so the event is dropped after a
		// warning and nothing is posted.
		if (session == null) {
			byte arg = encodedTable[26];
			CoreManager.aLog().w(decodeString((short) 77, arg, arg));
			return;
		}
		// Cleared before the hit runnable is posted, so that runnable and every later one built
		// from this listener see false.
		startedFlag = false;

		session.threadPool.post(new CuePointHitRunnable(this, session, cuePoint));
	}

	@Override
	public void onCuePointStarted(BaseAdCuePointHandler handler, final CuePoint cuePoint) {
		final PlaybackAdSession session = sessionRef.get();
		if (session == null) {
			CoreManager.aLog().w(decodeString((short) 202, encodedTable[26], (byte) -encodedTable[177]));
			return;
		}

		session.threadPool.post(new CuePointStartedRunnable(this, session, cuePoint));
	}

	@Override
	public void onCuePointComplete(BaseAdCuePointHandler handler, final CuePoint cuePoint) {
		final PlaybackAdSession session = sessionRef.get();
		if (session == null) {
			CoreManager.aLog().w(decodeString((short) 114, encodedTable[26], encodedTable[23]));
			return;
		}

		session.threadPool.post(new CuePointCompleteRunnable(this, session, cuePoint));

	}

	@Override
	public void onCuePointAborted(BaseAdCuePointHandler handler, final CuePoint cuePoint) {
		final PlaybackAdSession session = sessionRef.get();
		if (session == null) {
			short arg = encodedTable[26];
			CoreManager.aLog().w(decodeString(arg, arg, (byte) -encodedTable[177]));
			return;
		}

		// Only the abort path clears the handler's listener; the complete and failed paths leave
		// it set.
		handler.setListener(null);

		session.threadPool.post(new CuePointAbortedRunnable(this, session, cuePoint));

	}

	@Override
	public void onCuePointFailed(BaseAdCuePointHandler handler, final CuePoint cuePoint, final ErrorInfo errorInfo, final boolean fromTimeout) {
		final PlaybackAdSession session = sessionRef.get();
		if (session == null) {
			CoreManager.aLog().w(decodeString(encodedTable[59], encodedTable[26], encodedTable[39]));
			return;
		}

		session.threadPool.post(new CuePointFailedRunnable(this, session, cuePoint, errorInfo, fromTimeout));

	}

	@Override
	public void onCuePointProgress(BaseAdCuePointHandler handler, CuePoint cuePoint, long adCurrentTime,
			long adDuration) {
		// Get the session
		final PlaybackAdSession session = sessionRef.get();
		if (session == null) {
			byte arg = encodedTable[26];
			CoreManager.aLog().w(decodeString((short) 155, arg, (byte) (arg | 0xa)));
			return;
		}

		// Not posted here, because notifyAdPlaybackProgress itself submits its work to the same
		// pool.
		session.notifyAdPlaybackProgress(adCurrentTime);
	}

	/**
	 * Builds a string of lengthOffset + 38 bytes. The first byte is 67 - 2 * valueOffset, and each
	 * following byte adds the table entry at the running index minus one, with the index starting
	 * at indexOffset + 4. For example, lengthOffset 0 gives 38 characters.
	 */
	private static String decodeString(short indexOffset, int valueOffset, byte lengthOffset) {
		byte[] table = encodedTable;
		int tableIndex = indexOffset + 4;
		int length = lengthOffset + 38;
		int value = 67 - valueOffset * 2;
		byte[] out = new byte[length];
		for (int pos = 0; ; pos++) {
			out[pos] = (byte) value;
			if (pos == length - 1) {
				break;
			}
			value += table[tableIndex] - 1;
			tableIndex++;
		}
		// This String constructor uses 0 as the high byte of every char, so each byte maps to a
		// char in the range 0 to 255 with no charset.
		return new String(out, 0).intern();
	}

	/**
	 * Forwards the hit to the session's listener model on the pool thread, without touching
	 * session state.
	 */
	static class CuePointHitRunnable implements Runnable {
		final PlaybackAdSession session;
		final CuePoint cuePoint;
		final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

		CuePointHitRunnable(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
			this.outerListener = outerListener;
			this.session = session;
			this.cuePoint = cuePoint;
		}

		@Override
		public void run() {
			session.listenerModel.onCuePointHit(session, cuePoint);
		}
	}

	static class CuePointStartedRunnable implements Runnable {
		final PlaybackAdSession session;
		final CuePoint cuePoint;
		final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

		CuePointStartedRunnable(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
			this.outerListener = outerListener;
			this.session = session;
			this.cuePoint = cuePoint;
		}

		@Override
		public void run() {
			// Reads startedFlag at run time, so a ready callback that arrived earlier has already
			// cleared it.
			session.listenerModel.onCuePointStarted(session, cuePoint, outerListener.startedFlag);
		}
	}

	static class CuePointCompleteRunnable implements Runnable {
		final PlaybackAdSession session;
		final CuePoint cuePoint;
		final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

		CuePointCompleteRunnable(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
			this.outerListener = outerListener;
			this.session = session;
			this.cuePoint = cuePoint;
		}

		@Override
		public void run() {
			// The order is clear the handler, notify listeners, record the cue point, then
			// advance. completedCuePoints is the list that startNextCuePoint stores as history
			// once no cue points remain.
			session.activeHandler = null;
			session.listenerModel.onCuePointFinished(session, cuePoint, outerListener.startedFlag);
			session.completedCuePoints.add(cuePoint);
			session.startNextCuePoint();
		}
	}

	static class CuePointAbortedRunnable implements Runnable {
		final PlaybackAdSession session;
		final CuePoint cuePoint;
		final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

		CuePointAbortedRunnable(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint) {
			this.outerListener = outerListener;
			this.session = session;
			this.cuePoint = cuePoint;
		}

		@Override
		public void run() {
			session.activeHandler = null;
			// An abort notifies no listener here. The cue point goes only into abortedCuePoints,
			// which is not written to the stored history.
			session.abortedCuePoints.add(cuePoint);
			session.startNextCuePoint();
		}
	}

	static class CuePointFailedRunnable implements Runnable {
		final PlaybackAdSession session;
		final CuePoint cuePoint;
		final ErrorInfo errorInfo;
		final boolean fromTimeout;
		final PlaybackAdSession$CuePointHandlerListenerImpl outerListener;

		CuePointFailedRunnable(PlaybackAdSession$CuePointHandlerListenerImpl outerListener, PlaybackAdSession session, CuePoint cuePoint, ErrorInfo errorInfo, boolean fromTimeout) {
			this.outerListener = outerListener;
			this.session = session;
			this.cuePoint = cuePoint;
			this.errorInfo = errorInfo;
			this.fromTimeout = fromTimeout;
		}

		@Override
		public void run() {
			session.activeHandler = null;

			session.listenerModel.onCuePointError(session, cuePoint, errorInfo, outerListener.startedFlag);

			// A timeout failure sets abortRequested, so the following startNextCuePoint ends the
			// whole session through notifySessionAborted. Any other failure moves on to the next
			// pending cue point.
			if(fromTimeout){
				session.abortRequested = true;
			}
			session.startNextCuePoint();
		}
	}
}

package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.model.ad.AdType;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Throttles ad progress to one report per cue point roughly every 16 seconds or more.
 */
class PlaybackAdSession$6 implements Runnable {

	private static final byte[] encodedTable = {17, -74, 21, 87, -41, 11, -9, -3, -4, 14, 1, 68, -82, 13, -1, 1, -13, 13, -9, 11,
			-2, 69, -73, -10, 83, -78, -7, 9, 0};

	final long timestampMillis;
	final PlaybackAdSession session;
	final WeakReference sessionRef;

	PlaybackAdSession$6(PlaybackAdSession session, WeakReference sessionRef, long timestampMillis) {
		this.session = session;
		this.sessionRef = sessionRef;
		this.timestampMillis = timestampMillis;
	}

	@Override
	public void run() {
		// A cleared reference means the session is gone, so the report is dropped with a warning.
		PlaybackAdSession session = (PlaybackAdSession)sessionRef.get();
		if (session == null) {
			byte arg = encodedTable[28];
			CoreManager.aLog().w(decodeString(arg, arg, arg).intern());
			return;
		}

		// The first report after a cue point starts only sets the baseline. Nothing is sent for
		// it.
		if(this.session.lastProgressTime == 0)
			this.session.lastProgressTime = timestampMillis;

		if (session.activeHandler == null) {
			return;
		}

		// Only report once more than 15 seconds have passed since the last report
		if(TimeUnit.MILLISECONDS.toSeconds(Math.abs(this.session.lastProgressTime - timestampMillis)) > 15) {
			// Reached only when the gap truncates to 16 seconds or more: 15999 ms gives 15 and is
			// skipped. Math.abs also lets a backwards jump count.
			this.session.lastProgressTime = timestampMillis;

			long adProgressTime;

			// Stitched ads report seconds from the cue point start, e.g. (95000 - 60000) / 1000 =
			// 35. Other types pass the raw milliseconds through.
			if (session.activeHandler.getCuePoint() != null && session.activeHandler.getCuePoint().getType() == AdType.STITCHED_IN ) {
				long adStartTime = session.activeHandler.getCuePoint().getStartTime();
				adProgressTime = (timestampMillis - adStartTime) / 1000L;
			}
			else {
				adProgressTime = timestampMillis;
			}

			CuePoint cuePoint = this.session.activeHandler.getCuePoint();

			// The baseline has already moved, so a null cue point still consumes a full interval.
			if (cuePoint == null) {
				return;
			}

			this.session.listenerModel.onCuePointProgress(session, cuePoint, adProgressTime);
		}
	}

	/**
	 * Length is lengthOffset * 2 + 26. The first character is 69 - valueOffset * 3, and each next
	 * one subtracts a table entry.
	 */
	private static String decodeString(byte indexOffset, int lengthOffset, short valueOffset) {
		byte[] table = encodedTable;
		int tableIndex = 3 - indexOffset * 3;
		int value = 69 - valueOffset * 3;
		int length = lengthOffset * 2 + 26;
		byte[] out = new byte[length];
		for (int pos = 0; ; pos++) {
			tableIndex++;
			out[pos] = (byte) value;
			if (pos == length - 1) {
				break;
			}
			value -= table[tableIndex];
		}
		return new String(out, 0);
	}

}

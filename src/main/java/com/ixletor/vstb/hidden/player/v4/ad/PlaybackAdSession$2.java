package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.core.config.exposed.CoreManager;

/**
 * Runnable meant to finish a {@link CuePoint}
 *
 */
class PlaybackAdSession$2 implements Runnable {

	private static final byte[] encodedTable = {47, -24, -69, -43, 30, 13, 0, 1, 5, -84, 70, 3, 5, -5, 10, -11, -72, 65, 2, 17,
			-11, 13, -17, -69, 67, 18, -16, -69, 80, -1, -6, 5, 6, -84, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3,
			-69, 77, -44, 34, 17, -11, 13, -17, -34, 50, -16, -21, 31, -6, 5, 6, -84, 73, 10, -83, 78, 7, -9, 0};

	final PlaybackAdSession session;

	PlaybackAdSession$2(PlaybackAdSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		// Unlike starting, finishing with no active handler is only logged as an error and
		// otherwise ignored.
		if (session.activeHandler == null) {
			byte arg = encodedTable[6];
			CoreManager.aLog().e(decodeString(arg, arg));
			return;
		}

		// The session moves on only when the handler reports completion through
		// onCuePointComplete.
		session.activeHandler.completeCuePoint();

	}

	/**
	 * Length is 66 - sizeOffset * 2, so a sizeOffset above 33 gives a negative size and
	 * NegativeArraySizeException.
	 */
	private static String decodeString(byte indexOffset, byte sizeOffset) {
		byte[] table = encodedTable;
		int tableIndex = 3 - indexOffset * 3;
		int length = 66 - sizeOffset * 2;
		int value = sizeOffset * 2 + 67;
		byte[] out = new byte[length];
		for (int pos = 0; ; pos++) {
			tableIndex++;
			out[pos] = (byte) value;
			if (pos == length - 1) {
				break;
			}
			value += table[tableIndex];
		}
		return new String(out, 0).intern();
	}

}

package com.ixletor.vstb.hidden.player.v4.ad;

/**
 * Runnable that starts a {@link CuePoint}
 *
 */
class PlaybackAdSession$1 implements Runnable {

	private static final byte[] encodedTable = {46, 120, 24, 71, 30, 13, 0, 1, 5, -84, 83, 1, -19, 17, 2, -84, 65, 2, 17, -11, 13,
			-17, -69, 67, 18, -16, -69, 80, -1, -6, 5, 6, -84, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3, -69, 77,
			-44, 34, 17, -11, 13, -17, -34, 50, -16, -21, 31, -6, 5, 6, -84, 73, 10, -83, 78, 7, -9, 0};

	final PlaybackAdSession session;

	PlaybackAdSession$1(PlaybackAdSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		// Starting with no handler prepared is treated as a sequencing error. It throws on the
		// pool thread, so the caller of startActiveCuePoint never sees it.
		if (session.activeHandler == null) {
			byte arg = encodedTable[6];
			throw new IllegalStateException(decodeString(arg, arg, arg).intern());
		}

		session.activeHandler.startCuePoint();

	}

	/**
	 * Length is lengthOffset * 3 + 65. The first character is 67 - valueOffset * 4, and each next
	 * one adds the following table entry.
	 */
	private static String decodeString(short indexOffset, short valueOffset, short lengthOffset) {
		byte[] table = encodedTable;
		int tableIndex = 3 - indexOffset * 4;
		int value = 67 - valueOffset * 4;
		int length = lengthOffset * 3 + 65;
		byte[] out = new byte[length];
		for (int pos = 0; ; pos++) {
			out[pos] = (byte) value;
			tableIndex++;
			if (pos == length - 1) {
				break;
			}
			value += table[tableIndex];
		}
		return new String(out, 0);
	}

}

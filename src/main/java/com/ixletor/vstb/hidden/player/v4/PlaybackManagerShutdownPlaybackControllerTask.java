/*
 * Works on the PlaybackManager handed to safeRun, not on the playbackManager field, and looks up
 * the associator that holds this task's controller handler. If no associator is found, it logs a
 * warning naming the handler. If one is found and is not already shutting down, it detaches the
 * handler and releases the associator. An associator that is already shutting down is left as it
 * is. Log and status text is rebuilt from the class's byte table by decodeString.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

class PlaybackManagerShutdownPlaybackControllerTask extends WeakRunnable<PlaybackManager> {
	private static final byte[] encodedBytes = {84, -94, 25, -92, -33, -16, -3, -4, -8, 81, -86, 8, -16, -2, 13, -14, -11, 6, 75,
			-16, 10, -49, -36, 76, -78, -6, -4, -11, 6, 75, -68, -21, -3, 1, 9, -9, 5, -22, 2, -6, 79, -73, -12, -6, 79,
			-83, 1, 8, -27, 20, -2, -5, -11, 72, -70, -15, -2, -9, -1, 0, 0, -3, 4, -16, -69, -26, 86, -85, 10, -15, -7,
			13, -17, -4, -22, -15, -7, 13, -17, -4, 8, -8, 4, 68, -86, 8, -16, -2, 13, -14, -11, 6, 75, -82, 6, 67, -53,
			-3, 1, 9, -9, 5, -22, 2, -6, 79, -76, -13, 80, -68, -14, -9, 10, 1, -6, -24, 86, -86, 8, -16, -2, -3, 8, -8,
			4, 68, -71, -14, -11, 6, 61};
	private static int keySeed = 139;
	// Counters only updated by the obfuscated control flow
	private static int flowState = 0;
	private static int flowStateNext = 1;
	final PlaybackManager playbackManager;
	final PlaybackManagerControllerHandler controllerHandler;

	PlaybackManagerShutdownPlaybackControllerTask(PlaybackManager manager, PlaybackManager target, PlaybackManagerControllerHandler handler) {
		super(target);
		this.playbackManager = manager;
		this.controllerHandler = handler;
	}

	@Override
	protected void safeRun(PlaybackManager aPlaybackManager) {
		// The lookup is keyed by controllerHandler, and null means no associator currently holds
		// that handler.
		PlaybackManagerPlayerAgentAssociator associator = aPlaybackManager.findAssociator(this.controllerHandler);
		new StringBuilder().append(decodeString(23, (byte) -encodedBytes[64], (byte) encodedBytes[59])).append(associator).append(decodeString(35, 59, 50));
		if (associator == null) {
			CoreManager.aLog().w(decodeString(30, (byte) encodedBytes[58], (byte) -encodedBytes[55]) + this.controllerHandler + decodeString((byte) encodedBytes[59], (byte) -encodedBytes[15], 50));
		} else if (!associator.isShuttingDown()) {
			// The handler is detached before the associator is released, so the release happens
			// with no controller attached.
			associator.disassociatePlaybackControllerHandler();
			// No error info is passed for this release.
			aPlaybackManager.releaseAssociator(associator, null);
		} else {
			int next = flowState + 43;
			flowStateNext = next % 128;
			byte lengthKey = (byte) encodedBytes[20];
			decodeString(lengthKey, (byte) (lengthKey | 0x51), (byte) -encodedBytes[72]);
		}
	}

	// Rebuilds an obfuscated string from encodedBytes
	private static String decodeString(int lengthKey, int indexKey, int valueKey) {
		byte[] source = encodedBytes;
		int start = indexKey + 4;
		// Output length is 46 minus lengthKey, reading starts one byte after indexKey + 4, and the
		// first byte is 82 minus valueKey; for example, lengthKey 30 gives a 16-byte result.
		int length = 46 - lengthKey;
		int current = 82 - valueKey;
		byte[] result = new byte[length];
		int outIndex;
		int sourceIndex;
		if (source == null) {
			int next = flowState + 5;
			flowStateNext = next % 128;
			outIndex = 0;
			sourceIndex = start;
			current = -length + start - 3;
		} else {
			sourceIndex = start;
			outIndex = 0;
		}
		while (true) {
			int written = outIndex + 1;
			result[outIndex] = (byte) current;
			if (written == length) {
				// The result is interned, so equal decoded strings share one instance.
				return new String(result, 0).intern();
			}
			sourceIndex++;
			byte step = source[sourceIndex];
			outIndex = written;
			// Each next byte is the previous value minus the next table byte minus 3, so the table
			// holds differences rather than characters.
			current = -step + current - 3;
		}
	}
}

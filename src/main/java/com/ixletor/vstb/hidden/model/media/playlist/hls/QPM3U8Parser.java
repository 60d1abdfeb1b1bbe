/*
 * Accepts playlist text only when QPM3U8MasterPlaylist.isValidMasterPlaylist approves it, and
 * wraps it in a QPM3U8MasterPlaylist. Otherwise it logs a warning with the text and throws a
 * ParseException at offset 0. Both public methods follow this same path, and their messages are
 * rebuilt by decode from ENCODED_STRINGS.
 */
package com.ixletor.vstb.hidden.model.media.playlist.hls;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;

import java.text.ParseException;

public class QPM3U8Parser {
	private static final byte[] ENCODED_STRINGS = {71, 108, 54, 12, -28, 11, -24, 13, 3, -10, -1, 84, -35, -44, 1, -6, 15, -9, -6, 84, -68, -11, 10, -14, 83, -78, -1, -5, 84, -65, -15, 0, 11, 4, -17, 82, -84, 5, 79, -66, -3, 69, -65, 65, -77, 12, -18, -1, 15, -13, 82, -80, 4, 11, -24, 13, 3, -10, -1, 58, 26, -7, 2, -78, 76, -33, -5, 84, -65, 65, -83, -2, 5, 0, 1, -3, -2, 15, 1, 68, -80, 4, 11, -24, 13, 3, -10, -1, 84, -70, -9, -3, 5, 12, -19};

	public static QPM3U8Playlist parsePlaylist(String content) throws ParseException {
		ILogger logger = CoreManager.aLog();
		// Null content skips the check and goes straight to the failure path.
		if (content != null && QPM3U8MasterPlaylist.isValidMasterPlaylist(content)) {
			return new QPM3U8MasterPlaylist(content, null);
		}

		// One table byte serves as both the value key and the length key.
		byte key = (byte) ENCODED_STRINGS[31];
		logger.w(decode(key, (byte) key, (byte) ENCODED_STRINGS[10]).intern(), content);
		byte errorKey;
		throw new ParseException(decode(errorKey = (byte) ENCODED_STRINGS[14], (byte) errorKey, 60).intern(), 0);
	}

	public static QPM3U8MasterPlaylist parseMasterPlaylist(String content) throws ParseException {
		ILogger logger = CoreManager.aLog();
		if (content != null && QPM3U8MasterPlaylist.isValidMasterPlaylist(content)) {
			QPM3U8MasterPlaylist playlist = new QPM3U8MasterPlaylist(content, null);
			return playlist;
		}

		byte key = (byte) ENCODED_STRINGS[31];
		logger.w(decode(key, (byte) key, (byte) ENCODED_STRINGS[10]).intern(), content);
		byte errorKey;
		throw new ParseException(decode(errorKey = (byte) ENCODED_STRINGS[14], (byte) errorKey, 60).intern(), 0);
	}

	// Builds a string from ENCODED_STRINGS: each next character is the previous one minus the next table entry.
	private static String decode(byte valueKey, int lengthKey, int offset) {
		int index = offset + 4;
		// A lengthKey of 1 gives 31 characters; 2 or more leaves no room for the first character,
		// which is written before the length check.
		int length = 62 - lengthKey * 31;
		int value = 80 - valueKey * 2;
		byte[] result = new byte[length];
		int position = 0;
		while (true) {
			result[position++] = (byte) value;
			index++;
			if (position == length) {
				// The high byte of each char is 0, so every character is its computed low byte.
				return new String(result, 0);
			}
			value = -ENCODED_STRINGS[index] + value;
		}
	}
}

/*
 * Parses an HLS tag's attribute list into a key-to-value map and builds such a list back from a
 * map. Every separator, delimiter and special key name is produced at run time by decodeString
 * from one shared static byte table, never written as a literal. parse removes a prefix, splits
 * the rest into entries and splits each entry at its first delimiter. generateString writes the
 * prefix, then up to three chosen keys in a fixed order, then every other key not excluded, asking
 * requiresQuotes whether to wrap each value.
 */
package com.ixletor.vstb.hidden.model.media.playlist.hls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/*
	Utility class for parsing and generation Strings for use in M3U8 file tags.
	Assists parsing of HLS playlists used in M3U8 files.
*/
public class QPM3U8UtilityParser {
	
	 /**
	  * Delta table that decodeString reads. Every string the class compares or emits comes from
	  * it, so changing any byte changes those strings.
	  */
	 private static final byte[] encodedBytes = new byte[]{
		 (byte)0x68, (byte)0xa8, (byte)0xbe, (byte)0xdd,
		 (byte)0x1a, (byte)0xfe, (byte)0xf4, (byte)0x11,
		 (byte)0xe8, (byte)0x08, (byte)0xfa, (byte)0xf8,
		 (byte)0x0e, (byte)0x00, (byte)0x09, (byte)0xfe,
		 (byte)0xe0, (byte)0x1f, (byte)0xfe, (byte)0xf6,
		 (byte)0x11, (byte)0xff, (byte)0x00, (byte)0x0c,
		 (byte)0x02, (byte)0xf8, (byte)0x09, (byte)0x02,
		 (byte)0x17, (byte)0x02, (byte)0xfe, (byte)0x07,
		 (byte)0xf5, (byte)0x0a, (byte)0xfc, (byte)0x01,
		 (byte)0x14, (byte)0x04, (byte)0xef, (byte)0x11,
		 (byte)0x02, (byte)0x10, (byte)0xf9, (byte)0x16,
		 (byte)0xf5, (byte)0xfe, (byte)0x13, (byte)0xf7,
		 (byte)0x14, (byte)0x00, (byte)0xf2, (byte)0x16,
		 (byte)0xf8, (byte)0x09, (byte)0x02, (byte)0x04,
		 (byte)0x04, (byte)0xfe, (byte)0x17, (byte)0xfa,
		 (byte)0x0b};
	    
    /**
     * Fixed argument folded into several decodeString calls; changing it changes the strings they
     * produce.
     */
    private static int xorKey = 0x3c;
	private static int rollingIndex = 0;
	private static int stepIndex = 1;
    
	/**
	 * Nothing checks that tag really starts with prefix: a non-empty prefix only drops that many
	 * leading characters. A null tag throws.
	 */
	public static Map<String,String> parse(String prefix, String tag) {
		if (prefix != null) {
			int step = stepIndex + 87;
			rollingIndex = step % 128;
			if (!prefix.isEmpty()) {
				if ((step % 2) == 0) {
					rollingIndex = (stepIndex + 25) % 128;
				}
				tag = tag.substring(prefix.length());
			}
		}
		Map<String, String> parsedMap = new HashMap<String, String>();
		// String.split takes a regular expression and drops trailing empty pieces, so an empty tag
		// still yields one empty entry.
		String[] keyAndValues = tag.split(decodeString((byte)encodedBytes[14], (byte)-encodedBytes[8], (short) 77));
		rollingIndex = (stepIndex + 15) % 128;
		for (int index = 0; index < keyAndValues.length; index++) {
			String entry = keyAndValues[index].trim();
			int pos = entry.indexOf(decodeString((byte)encodedBytes[14], 33, (byte) xorKey));
			// A later entry with the same key overwrites an earlier one in the map.
			if (pos == -1) {
				// entry without a value
				parsedMap.put(entry, null);
			} else {
				byte start = (byte)encodedBytes[14];
				// Only the first delimiter splits the entry, so any later delimiters stay in the
				// value, which then has the decoded wrapping characters stripped from both ends.
				parsedMap.put(entry.substring(0, pos), StringUtils.strip(entry.substring(pos + 1), decodeString(start, (byte)(start | 6), (short) 87)));
				stepIndex = (rollingIndex + 105) % 128;
			}
		}
		return parsedMap;
	}

	/**
	 * Each map value passed to requiresQuotes must be non-null, or equalsIgnoreCase throws.
	 */
	public static String generateString(String prefix, Map<String, String> keysAndValues) {
		StringBuilder builder = new StringBuilder();
		if (prefix != null) {
			builder.append(prefix);
			stepIndex = (rollingIndex + 41) % 128;
		}

		String keyA = decodeString((byte)encodedBytes[35], (byte)(xorKey & 0xe7), (byte)((byte)(xorKey & 0xe7) | 0x13));
		String keyAString = keysAndValues.get(keyA);
		String keyB = decodeString((byte)-encodedBytes[10], (byte)(-encodedBytes[10] - 1), (byte)((byte)(-encodedBytes[10] - 1) | 0x20));
		String keyBString = keysAndValues.get(keyB);
		String keyC = decodeString((byte)encodedBytes[24], (byte)encodedBytes[9], (short) 50);
		String keyCString = keysAndValues.get(keyC);
		// Only keys whose values are non-null are listed, always in the order A, B, C, so their
		// position in the output does not depend on map order.
		List<String> orderKeys = new ArrayList<String>();
		if (keyAString != null) {
			stepIndex = (rollingIndex + 5) % 128;
			orderKeys.add(keyA);
		}
		boolean evenStep = false;
		if (keyBString != null) {
			orderKeys.add(keyB);
			int step = rollingIndex + 73;
			stepIndex = step % 128;
			evenStep = (step % 2) == 0;
		}
		if (keyCString != null) {
			if (!evenStep) {
				rollingIndex = (stepIndex + 91) % 128;
			}
			orderKeys.add(keyC);
		}

		// ordered keys are written first, without quoting
		boolean first = true;
		Iterator<String> orderKeyIT = orderKeys.iterator();
		while (orderKeyIT.hasNext()) {
			String findKey = orderKeyIT.next();
			// The first flag stays false after this loop, so the next loop puts a separator before
			// its first entry whenever one of A, B or C was written.
			if (first) {
				first = false;
			} else {
				builder.append(decodeString((byte)encodedBytes[14], (byte)-encodedBytes[8], (short) 77));
			}
			builder.append(findKey + decodeString((byte)encodedBytes[14], 33, (byte)xorKey) + keysAndValues.get(findKey));
		}

		// Remaining keys follow HashMap iteration order, which is not sorted or insertion order.
		Iterator<String> keySet = keysAndValues.keySet().iterator();
		stepIndex = (rollingIndex + 39) % 128;
		while (keySet.hasNext()) {
			String key = keySet.next();
			// Five decoded names are skipped here, including A, B and C, so none of them is
			// written twice.
			if (key.equals(decodeString((byte)(encodedBytes[37] + 1), (byte)encodedBytes[13], (byte)((byte)encodedBytes[13] | 0x37)))) {
				continue;
			}
			if (key.equals(decodeString((byte)encodedBytes[24], (byte)(xorKey & 0xef), (short) 53))) {
				rollingIndex = (stepIndex + 7) % 128;
				continue;
			}
			if (key.equals(decodeString((byte)encodedBytes[35], (byte)(xorKey & 0xe7), (byte)((byte)(xorKey & 0xe7) | 0x13)))) {
				continue;
			}
			if (key.equals(decodeString((byte)-encodedBytes[10], (byte)(-encodedBytes[10] - 1), (byte)((byte)(-encodedBytes[10] - 1) | 0x20)))) {
				continue;
			}
			if (key.equals(decodeString((byte)encodedBytes[24], (byte)encodedBytes[9], (short) 50))) {
				rollingIndex = (stepIndex + 75) % 128;
				continue;
			}
			if (first) {
				stepIndex = (rollingIndex + 115) % 128;
				first = false;
			} else {
				builder.append(decodeString((byte)encodedBytes[14], (byte)-encodedBytes[8], (short) 77));
				rollingIndex = (stepIndex + 87) % 128;
			}
			String value = keysAndValues.get(key);
			if (requiresQuotes(key, value)) {
				// A quoted entry is the key, a decoded opening join, the value and a decoded
				// closing string.
				String keyValueJoin = decodeString((byte)encodedBytes[9], (byte)encodedBytes[37], (byte) xorKey);
				byte start = (byte)encodedBytes[14];
				builder.append(key + keyValueJoin + value + decodeString(start, (byte)(start | 6), (short) 87));
			} else {
				builder.append(key + decodeString((byte)encodedBytes[14], 33, (byte)xorKey) + value);
			}
		}
		return builder.toString();
	}

	/**
	 * Returns false when the value matches one of two decoded words, ignoring case, or when the
	 * key exactly matches one of five decoded names. Any other pair returns true.
	 */
	public static boolean requiresQuotes(String concatenatedString, String valueWithIndex) {
		if (valueWithIndex.equalsIgnoreCase(decodeString((byte)encodedBytes[31], 34, (byte)encodedBytes[13]))) {
			return false;
		}
		if (valueWithIndex.equalsIgnoreCase(decodeString((byte)encodedBytes[9], 33, (byte)encodedBytes[60]))) {
			rollingIndex = (stepIndex + 123) % 128;
			return false;
		}
		if (concatenatedString.equals(decodeString((byte)encodedBytes[35], (byte)(xorKey & 0xe7), (byte)((byte)(xorKey & 0xe7) | 0x13)))) {
			rollingIndex = (stepIndex + 95) % 128;
			return false;
		}
		if (concatenatedString.equals(decodeString((byte)-encodedBytes[10], (byte)(-encodedBytes[10] - 1), (byte)((byte)(-encodedBytes[10] - 1) | 0x20)))) {
			stepIndex = (rollingIndex + 37) % 128;
			return false;
		}
		if (concatenatedString.equals(decodeString((byte)encodedBytes[13], (byte)-encodedBytes[8], (byte)((byte)-encodedBytes[8] | 0x20)))) {
			rollingIndex = (stepIndex + 77) % 128;
			return false;
		}
		if (concatenatedString.equals(decodeString((byte)(encodedBytes[37] - 1), (byte)((byte)(encodedBytes[37] - 1) | 0x30), (byte)((byte)((byte)(encodedBytes[37] - 1) | 0x30) + 2)))) {
			stepIndex = (rollingIndex + 93) % 128;
			return false;
		}
		if (concatenatedString.equals(decodeString((byte)encodedBytes[13], (byte)(encodedBytes[13] | 0x0f), (short) 39))) {
			stepIndex = (rollingIndex + 61) % 128;
			return false;
		}
		return true;
	}

	// Rebuilds a string from the encoded table
	private static String decodeString(byte start, int keySelect, short key) {
		// The output length is 10 minus start, so start must be below 10: for example, a start of
		// 7 gives three bytes.
		int seed = 10 - start;
        int xorVal = 121 - key;
        byte[] encBuffer = encodedBytes;
        int newKeySelect = keySelect + 4;
        byte[] buffer = new byte[seed];
        int count = 0;
        int current;
        if (encBuffer == null) {
            current = xorVal + newKeySelect - 3;
            newKeySelect++;
        } else {
            // The first byte is 121 minus key. Each later byte is the previous byte plus the table
            // entry at keySelect + 4 + i, minus 3.
            current = xorVal;
        }
        while (true) {
            buffer[count] = (byte) current;
            count++;
            if (count == seed) {
                break;
            }
            byte delta = encBuffer[newKeySelect];
            rollingIndex = (stepIndex + 49) % 128;
            newKeySelect++;
            current = delta + current - 3;
        }
        // The deprecated high-byte constructor with 0 maps each byte to the char of its unsigned
        // value. intern returns one shared instance for equal strings.
        return new String(buffer, 0).intern();
	}
	
}

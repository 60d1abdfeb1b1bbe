/*
 * Holds one stream entry as a type, a map of named attributes and, for standard entries, a
 * separate URI. Instances come from typed values or from parseLine. toString writes them back,
 * echoing parsed tag text when there is any or regenerating the tag through QPM3U8UtilityParser.
 * Accessors find attributes under keys rebuilt by decode, so a getter and its setter must pass
 * identical decode arguments. Numeric getters return 0 rather than fail.
 */
package com.ixletor.vstb.hidden.model.media.playlist.hls;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class QPM3U8StreamInfo {
	private static final byte[] ENCODED_STRINGS = {64, -120, -40, 124, -24, 4, 14, -15, -31, -14, -1, -2, -6, 83, -81, 14, -18, -2, 13, 68, -52, -34, 1, 12, 3, -13, 76, -74, -6, 7, -10, 78, -69, -18, 15, 68, -85, 4, 78, -70, -9, -4, -5, -6, 88, -68, -13, 0, -7, 14, -10, -7, -66, -19, 82, -85, 11, 2, -14, 12, 68, -74, -11, 82, -70, -20, 3, 1, 16, 64, -69, 2, -20, 18, 64, -66, -19, -1, 3, 11, -7, 7, -20, 14, 0, 67, -88, 13, -12, 11, 71, -74, -12, 77, 2, -84, 49, 2, -6, 8, 54, -70, 13, -12, 14, -18, 16, -20, 4, -4, -35, -20, 3, 38, -44, 42, -39, -2, 1, 12, 3, -13, 31, -29, -6, 7, 11, -85, 4, 78, -74, -6, -7, 14, -3, 1, -14, 81, -71, -13, 2, 1, 76, -52, 20, -3, -12, -5, 10, -7, 0, 77, -68, -13, 0, -9, 16, -14, -3, 10, -6, 6, 70, 2, 8, -66, -19, 82, -79, -2, -6, 83, -83, 12, 1, -13, 7, -8, 4, -18, 20, 0, -69, -18, 15, 68, -85, 4, 78, -31, -14, -1, -2, -6, 83, -71, 0, -16, 16, -6, 71, -79, 8, -20, 3, 83, -77, 2, -6, 8, 56, 11, -74, -6, -9, 20, -12, 2, 4, 67, -81, 14, -18, -2, 9, -6, 6, 70, -80, 8, 69, -66, -19, 82, -85, 11, 2, -14, 12, 68, -74, -11, 82, -79, -2, -6, 83, -54, 2, 8, 40, -34, -51, -1, 3, 11, -7, 7, -20, 14, 0, 67, -88, 13, -12, 11, 71, -74, -12, -35, -20, 3, 38, -44, 42, -29, 27, -26, -13, 16, -13, 7, 23, -39, -2, 1, 12, 3, -13, 31, -29, -6, 7, 11, 0, -14, 9, -20, 13, 4, -17, 11, -18, 2, 16, -20, 10, -7, 0, -31, -14, -1, -2, -6, 83, -81, 14, -18, -2, 13, 68, -26, 12, -2, -11, 6, 68, -85, 4, 78, -81, 14, -18, -2, 13, 68, -77, 2, -6, 8, 68};
	/**
	 * It is read only inside key arguments to decode and never assigned here, so every key derived
	 * from it stays the same between calls.
	 */
	private static int keySeed = 111;

	/**
	 * Only parseLine sets this; when it is non-null, toString echoes it instead of rebuilding the
	 * tag.
	 */
	private String rawLine;
	/**
	 * parseLine replaces this whole map with the result of QPM3U8UtilityParser.parse.
	 */
	private Map<String, String> attributes = new HashMap<>();
	private QPM3U8StreamInfo$QPM3U8StreamInfoType type;
	private String uri;

	public QPM3U8StreamInfo(QPM3U8StreamInfo$QPM3U8StreamInfoType type, Integer bandwidth, String uri) {
		this.type = type;
		byte key = (byte) -ENCODED_STRINGS[21];
		// String.valueOf turns a null bandwidth into text that getBandwidth cannot parse, so
		// getBandwidth then reads 0.
		this.attributes.put(decode(289, key, (byte) (key + 2)), String.valueOf(bandwidth));

		// Only standard entries keep the URI in its own field; other types store it as an
		// attribute, so it appears inside the generated tag.
		if (type == QPM3U8StreamInfo$QPM3U8StreamInfoType.QPM3U8StreamInfoTypeStandard) {
			this.uri = uri;
		} else {
			this.attributes.put(decode(158, (byte) (ENCODED_STRINGS[100] - 1), (byte) ENCODED_STRINGS[115]), uri);
		}
	}

	public QPM3U8StreamInfo(String string) throws ParseException {
		this.parseLine(string);
	}

	public QPM3U8StreamInfo$QPM3U8StreamInfoType getType() {
		return this.type;
	}

	public String getURI()
	{
		// The field wins when it is set; otherwise the lookup uses the same key the first
		// constructor uses for non-standard types.
		if (this.uri != null) {
			return this.uri;
		}

		return this.attributes.get(decode(158, (byte) (ENCODED_STRINGS[100] - 1), (byte) ENCODED_STRINGS[115]));
	}

	public Integer getBandwidth()
	{
		byte key = (byte) -ENCODED_STRINGS[21];
		return parseIntAttribute(decode(289, key, (byte) (key + 2)));
	}

	public Integer getBytes()
	{
		return parseIntAttribute(decode((short) ENCODED_STRINGS[10], (byte) -ENCODED_STRINGS[21], (byte) ENCODED_STRINGS[250]));
	}

	public void setBytes(Integer bytes)
	{
		this.attributes.put(decode((short) ENCODED_STRINGS[10], (byte) -ENCODED_STRINGS[21], (byte) ENCODED_STRINGS[250]), String.valueOf(bytes));
	}

	public Integer getDuration()
	{
		byte key = (byte) (keySeed & 0xb4);
		return parseIntAttribute(decode(297, key, (byte) (key + 1)));
	}

	public void setDuration(Integer seconds)
	{
		byte key = (byte) (keySeed & 0xb4);
		this.attributes.put(decode(297, key, (byte) (key + 1)), String.valueOf(seconds));
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		if (this.rawLine != null) {
			sb.append(this.rawLine);
		} else if (this.type == QPM3U8StreamInfo$QPM3U8StreamInfoType.QPM3U8StreamInfoTypeIFrame) {
			// I-frame entries get their own tag prefix; any other type, including null, uses the
			// standard prefix.
			sb.append(QPM3U8UtilityParser.generateString(decode(264, (byte) ENCODED_STRINGS[24], (byte) -ENCODED_STRINGS[53]), this.attributes));
		} else {
			sb.append(QPM3U8UtilityParser.generateString(decode((short) (keySeed & 0x1f9), (byte) ENCODED_STRINGS[24], (byte) ENCODED_STRINGS[276]), this.attributes));
		}

		// Only standard entries append a separator, read from a system property, and then the URI;
		// other types already carry the URI in their attributes.
		if (this.uri != null && this.type == QPM3U8StreamInfo$QPM3U8StreamInfoType.QPM3U8StreamInfoTypeStandard) {
			sb.append(System.getProperty(decode(92, (byte) ENCODED_STRINGS[26], (byte) ENCODED_STRINGS[122])));
			sb.append(this.uri);
		}

		return sb.toString();
	}

	private Integer parseIntAttribute(String attribute) {
		// A missing key gives a null value, which makes Integer.valueOf throw, so that case and
		// any unparsable text both come back as this 0 after a warning.
		Integer valueInt = 0;

		try {
			valueInt = Integer.valueOf(this.attributes.get(attribute));
		} catch (Exception e) {
			ILogger logger = CoreManager.aLog();
			String prefix = decode(138, (byte) (keySeed & 0xb5), (byte) -ENCODED_STRINGS[4]);
			byte key = (byte) ENCODED_STRINGS[47];
			String middle = decode(122, key, (byte) (key | 0x1c));
			String value = this.attributes.get(attribute);
			byte suffixKey = (byte) ENCODED_STRINGS[47];
			logger.w(prefix + attribute + middle + value + decode(177, suffixKey, (byte) (suffixKey | 0x25)) + e);
			return valueInt;
		}

		return valueInt;
	}

	private void parseLine(String line) throws ParseException {
		String[] split = line.split(decode((short) ENCODED_STRINGS[44], (short) 59, (byte) ENCODED_STRINGS[250]));

		// Each ParseException's errorOffset here is the index of the offending part in split, not
		// a character position.
		if (split.length == 0) {
			throw new ParseException(decode((short) ENCODED_STRINGS[24], (byte) -ENCODED_STRINGS[110], (byte) ENCODED_STRINGS[47]), 0);
		}

		for (int i = 0; i < split.length; i++) {
			String word = split[i];

			// A standard tag must be followed by exactly one part, its URI, so the line must split
			// into two parts.
			if (word.startsWith(decode((short) (keySeed & 0x1f9), (byte) ENCODED_STRINGS[24], (byte) ENCODED_STRINGS[276]))) {
				if (split.length != 2) {
					byte key;
					throw new ParseException(decode(304, key = (byte) -ENCODED_STRINGS[110], (byte) (key - 3))
							+ word + decode(226, (byte) ENCODED_STRINGS[47], (byte) ENCODED_STRINGS[161]), i);
				}

				this.type = QPM3U8StreamInfo$QPM3U8StreamInfoType.QPM3U8StreamInfoTypeStandard;
				this.rawLine = word;
				// The URI is then taken with a pre-increment, which moves i past it and ends the
				// loop.
				this.attributes = QPM3U8UtilityParser.parse(decode((short) (keySeed & 0x1f9), (byte) ENCODED_STRINGS[24], (byte) ENCODED_STRINGS[276]), word);

				if (i + 1 >= split.length) {
					throw new ParseException(decode(184, (byte) -ENCODED_STRINGS[110], (byte) ENCODED_STRINGS[57]) + word, i);
				}

				// The URI follows the stream tag line
				this.uri = split[++i];
			} else if (word.startsWith(decode(264, (byte) ENCODED_STRINGS[24], (byte) -ENCODED_STRINGS[53]))) {
				// An I-frame tag has no URI part, so the split must yield only this one part.
				if (split.length != 1) {
					byte key;
					throw new ParseException(decode(304, key = (byte) -ENCODED_STRINGS[110], (byte) (key - 3))
							+ word + decode((short) (keySeed & 0xbf), (byte) ENCODED_STRINGS[47], (byte) ENCODED_STRINGS[24]), i);
				}

				this.type = QPM3U8StreamInfo$QPM3U8StreamInfoType.QPM3U8StreamInfoTypeIFrame;
				this.rawLine = word;
				this.attributes = QPM3U8UtilityParser.parse(decode((short) (keySeed & 0x1f9), (byte) ENCODED_STRINGS[24], (byte) ENCODED_STRINGS[276]), word);
			} else {
				// A first part matching neither prefix aborts the parse at its index.
				throw new ParseException(decode(316, (byte) (ENCODED_STRINGS[100] - 1), (byte) -ENCODED_STRINGS[4])
						+ word + decode(160, (byte) ENCODED_STRINGS[47], (byte) ENCODED_STRINGS[276]), i);
			}
		}
	}

	// Builds a string from ENCODED_STRINGS: each next character is the previous one minus the next table entry minus one.
	private static String decode(int offset, short valueKey, short lengthKey) {
		// A lengthKey of 44 gives one character; 45 or more gives no room for the first write.
		int length = 45 - lengthKey;
		// The first difference comes from ENCODED_STRINGS[offset + 5], so n characters use entries
		// offset + 5 through offset + n + 3; for offset 0 and n 3, that is entries 5 and 6.
		int index = offset + 4;
		int value = valueKey + 32;
		byte[] result = new byte[length];
		int position = 0;
		while (true) {
			result[position++] = (byte) value;
			index++;
			if (position == length) {
				return new String(result, 0).intern();
			}
			// The byte cast at the store keeps only the low eight bits, so a value outside the
			// byte range wraps.
			value = -ENCODED_STRINGS[index] + value - 1;
		}
	}
}

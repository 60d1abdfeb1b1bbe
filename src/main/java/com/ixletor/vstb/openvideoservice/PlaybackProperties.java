/*
 * Builds the player's playback settings for one record by copying chosen values out of two JSON
 * objects into a private JSONObject at construction, then answering MediaPlaybackProperties
 * queries from that copy or from fixed numbers. The constructor takes the root object first and
 * the item (content bundle) second. Flags, bitrate limits and the buffering timeout come from the
 * item, ad attributes from the item or else the root, and subtitle tracks from a nested path under
 * the root. A JSONException stops the remaining copies, so getters fall back to their defaults for
 * whatever was not yet stored.
 */
package com.ixletor.vstb.openvideoservice;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.content.ContentSubtitleTrack;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;
import com.ixletor.vstb.hidden.player.v4.ad.DefaultCuePoint;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlaybackProperties implements MediaPlaybackProperties {

	private static int rotationStep = 1;
	private static int rotationIndex = 0;
	private static int decodeKey = 120;
	/**
	 * Holds every JSON key and log text this class uses; decodeString rebuilds an entry from its
	 * length, start offset and first character.
	 */
	private static final byte[] encodedStrings = {9, -51, 109, 100, -5, 31, -52, 14, 19, -33, 4, -7, -8, -1, -1, -15, 8, -21, 12, 3,
			-18, 10, 25, -30, -7, 26, -17, -21, 13, -22, 1, -15, 11, 67, -67, -19, 11, 67, -80, -3, 77, -85, 8, 3, -3,
			67, -78, -5, 12, -5, -3, -1, 66, -86, 0, 15, -4, -10, -10, -70, -19, 14, 67, -86, 3, 51, 46, -7, -12, 16,
			-3, -12, 5, 19, -30, 9, -26, 21, -1, -4, -10, 38, -46, -1, -8, 0, 1, 1, -9, -47, -2, 1, -5, 80, -82, 13,
			-19, -3, 8, -7, 5, 69, -50, -30, 9, -26, 21, -1, -4, -10, 73, -50, -36, 1, -3, 9, -15, -4, 9, 2, -16, 81,
			-70, -19, 14, 67, -86, 3, 51, 46, -5, 16, -21, -16, 1, -1, -1, -7, 12, -7, -12, 16, -3, -12, 5, 32, -43, -5,
			-6, 12, -1, 31, -32, -17, -6, 9, -8, -1, 3, -7, 5, -46, -8, 7, 6, 66, -80, -3, -7, 82, -82, 13, -19, -3, 12,
			67, -69, -20, 14, 67, -82, -1, 4, -7, -8, 82, -67, -21, 82, -75, -7, 8, -3, -21, 86, -13, 13, -10, 39, -35,
			-17, 17, -10, -5, -9, -11, -5, -6, 12, -1, 31, -32, -17, -6, 9, -8, -1, 3, -7, 5, -32, -15, 76, -80, -3, -7,
			82, -84, 11, -16, -3, 3, -5, 11, 67, -85, 8, 3, -3, 67, -78, -5, 12, -5, -3, -1, 66, -37, -43, -5, -6, 12,
			-1, 31, -32, -17, -6, 9, -8, -1, 3, -7, 5, 69, -44, -11, 2, -1, 18, 46, -14, -1, -8, 13, -11, -8, 49, -53,
			-2, 0, 7, 5, -21, -1, 13, -16, -21, 13, -2, -1, -15, 7, -7, 5, 17, -23, -6, 6, -12, -8, -1, -1, -15, 8, -21,
			12, 3, -18, 10, 25, -22, -25, 36, -17, -21, 13};

	/**
	 * Filled only by the constructor; every getter reads from this copy, never from the source
	 * objects.
	 */
	private final JSONObject properties = new JSONObject();

	PlaybackProperties(final JSONObject playbackProperties, final JSONObject contentBundleJson) {
		try {
			// Copied only when present, so an absent flag and an explicit false both read later as
			// false.
			if (contentBundleJson.has(decodeString(encodedStrings[7], (short) (encodedStrings[7] | 0x30), encodedStrings[72]))) {
				properties.put(decodeString(encodedStrings[7], (short) (encodedStrings[7] | 0x30), encodedStrings[72])
						, contentBundleJson
						.optBoolean(decodeString(encodedStrings[7], (short) (encodedStrings[7] | 0x30), encodedStrings[72])
								, false));
			}
			if (contentBundleJson.has(decodeString(encodedStrings[7], (short) 134, encodedStrings[72]))) {
				properties.put(decodeString(encodedStrings[7], (short) 134, encodedStrings[72])
						, contentBundleJson
						.optBoolean(decodeString(encodedStrings[7], (short) 134, encodedStrings[72])
								, false));
			}

			// These three are stored as longs: the minimum bitrate, the maximum bitrate and the
			// buffering timeout, matching the keys their getters read.
			if (contentBundleJson.has(decodeString(encodedStrings[163], (short) encodedStrings[0], encodedStrings[163]))) {
				properties.put(decodeString(encodedStrings[163], (short) encodedStrings[0], encodedStrings[163])
						, contentBundleJson
						.optLong(decodeString(encodedStrings[163], (short) encodedStrings[0], encodedStrings[163])
								, 0L));
			}
			if (contentBundleJson.has(decodeString(encodedStrings[163], (short) 296, encodedStrings[163]))) {
				properties.put(decodeString(encodedStrings[163], (short) 296, encodedStrings[163])
						, contentBundleJson
						.optLong(decodeString(encodedStrings[163], (short) 296, encodedStrings[163])
								, 0L));
			}
			if (contentBundleJson.has(decodeString(encodedStrings[163], (short) 281, encodedStrings[163]))) {
				properties.put(decodeString(encodedStrings[163], (short) 281, encodedStrings[163])
						, contentBundleJson
						.optLong(decodeString(encodedStrings[163], (short) 281, encodedStrings[163])
								, 0L));
			}
			// The item's ad attributes take precedence; the root is consulted only when the item
			// lacks the key.
			if (contentBundleJson.has(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16]))) {
				properties.put(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16])
						, contentBundleJson
						.opt(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16])));
			}
			else if (playbackProperties.has(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16]))) {
				properties.put(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16])
						, playbackProperties.opt(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16])));
			}
			// Runs last, so when it throws, everything above has already been stored.
			copySubtitleTracks(properties, playbackProperties);
		} catch (JSONException exception) {
			// Any JSONException is logged rather than propagated, so construction always
			// completes.
			final String message = decodeString((byte) -encodedStrings[9], (short) -encodedStrings[227], encodedStrings[312])
					+ Log.getStackTraceString(exception);
			CoreManager.aLog().w(message);
		}
	}

	// Allowed unless the stored flag is set.
	@Override
	public final boolean getPlaybackControlsAllowed() {
		return !properties.optBoolean(decodeString(encodedStrings[7], (short) (encodedStrings[7] | 0x30), encodedStrings[72]), false);
	}

	// Allowed unless the stored flag is set.
	@Override
	public final boolean getClosedCaptionsAllowed() {
		return !properties.optBoolean(decodeString(encodedStrings[7], (short) 134, encodedStrings[72]), false);
	}

	@Override
	public final List<CuePoint> getAdCuePoints() {
		final List<CuePoint> cuePoints = new ArrayList<CuePoint>();
		// The result is empty when the ad attributes, their array key or the array itself is
		// missing.
		JSONObject cuePointJson = properties.optJSONObject(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16]));
		if (cuePointJson != null) {
			rotationStep = (rotationIndex + 1) % 128;
			if (cuePointJson.has(decodeString(encodedStrings[119], (short) encodedStrings[13], encodedStrings[16]))) {
				rotationStep = (rotationIndex + 77) % 128;
				final JSONArray cuePointArray = cuePointJson.optJSONArray(decodeString(encodedStrings[119], (short) encodedStrings[13], encodedStrings[16]));
				if (cuePointArray != null) {
					rotationStep = (rotationIndex + 39) % 128;
					rotationStep = (rotationIndex + 37) % 128;
					for (int i = 0; i < cuePointArray.length(); i++) {
						try {
							final JSONObject cuePointObject = cuePointArray.getJSONObject(i);
							// Each array element must be a JSON object; getJSONObject throws for
							// any other kind.
							cuePoints.add(new DefaultCuePoint(cuePointObject));
						} catch (final JSONException exception) {
							// A bad element is logged with its index and skipped, so the other cue
							// points are still returned.
							CoreManager.aLog().w(decodeString(encodedStrings[25], (short) 156, encodedStrings[81])
									+ i + decodeString(encodedStrings[54], (short) (encodedStrings[54] | 0x36), encodedStrings[110]) + Log.getStackTraceString(exception));
							continue;
						}
						rotationIndex = (rotationStep + 111) % 128;
					}
				}
			}
		}
		// Callers receive a read-only view and cannot add or remove cue points.
		return Collections.unmodifiableList(cuePoints);
	}

	@Override
	public final JSONObject getAdAttributes() {
		return properties.optJSONObject(decodeString(encodedStrings[30], (short) (encodedStrings[30] | 0x7c), encodedStrings[16]));
	}

	@Override
	public final long getInitialPlaybackTime() {
		// Always 0; nothing in the JSON sets a start offset.
		return 0;
	}

	@Override
	public final long getInitialRequiredBufferDuration() {
		// Fixed at 5000 (5 * 1000), as is getRequiredBufferDuration; getInitialBufferTimeout is
		// 15000.
		return 5 * 1000;
	}

	@Override
	public final long getInitialBufferTimeout() {
		return 15 * 1000;
	}

	@Override
	public final long getRequiredBufferDuration() {
		return 5 * 1000;
	}

	@Override
	public final long getBufferingTimeout() {
		// Defaults to 10000 when absent, and a stored 0 is also replaced by 10000; a stored 20000
		// is returned unchanged.
		long bufferingTimeout = properties.optLong(decodeString(encodedStrings[163], (short) 281, encodedStrings[163]), 10 * 1000);
		if (bufferingTimeout == 0) {
			rotationStep = (rotationIndex + 49) % 128;
			bufferingTimeout = 10 * 1000;
		}
		return bufferingTimeout;
	}

	@Override
	public final int getMinBitrate() {
		// Absent limits read as 0 and Integer.MAX_VALUE, so the full int range stays open.
		return properties.optInt(decodeString(encodedStrings[163], (short) encodedStrings[0], encodedStrings[163]), 0);
	}

	@Override
	public final int getMaxBitrate() {
		return properties.optInt(decodeString(encodedStrings[163], (short) 296, encodedStrings[163]), Integer.MAX_VALUE);
	}

	@Override
	public final List<String> getCustomMetaDataTagNames() {
		return Collections.emptyList();
	}

	@Override
	public final EnumSet<PlaybackOutputPolicy> getOutputPolicies() {
		// External video and audio are allowed by default.
		EnumSet<PlaybackOutputPolicy> outputPolicies = EnumSet.of(PlaybackOutputPolicy.ALLOW_EXTERNAL_VIDEO, PlaybackOutputPolicy.ALLOW_EXTERNAL_AUDIO);
		final LibraryConfiguration libraryConfiguration = LibraryManager.getInstance().getConfiguration();
		if (libraryConfiguration != null) {
			// When the library configuration sets the block flag, the allowed set is replaced by
			// DISALLOW alone.
			if (libraryConfiguration.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.PLAYBACK_BLOCK_EXTERNAL)) {
				outputPolicies = EnumSet.of(PlaybackOutputPolicy.DISALLOW);
			}
		}
		return outputPolicies;
	}

	@Override
	public final List<ContentSubtitleTrack> getSideLoadedSubtitleTracks() {
		final List<ContentSubtitleTrack> tracks = new ArrayList<ContentSubtitleTrack>();
		// Returns an empty, modifiable list when the tracks key is absent or holds no object.
		if (properties.has(decodeString(encodedStrings[163], (short) 200, encodedStrings[164]))) {
			JSONObject subtitleJson = null;
			try {
				subtitleJson = properties.getJSONObject(decodeString(encodedStrings[163], (short) 200, encodedStrings[164]));
				rotationIndex = (rotationStep + 105) % 128;
			} catch (JSONException exception) {
				// getJSONObject throws when the stored value is not an object; that failure is
				// logged as an error and yields no tracks.
				CoreManager.aLog().e(decodeString((byte) 42, (short) 215, encodedStrings[81])
						+ Log.getStackTraceString(exception));
			}
			if (subtitleJson != null) {
				// A null track list from the parser is ignored and the list stays empty.
				final List<ContentSubtitleTrack> jsonTracks = CatalogJsonParser.parseVisualTrackInfo(subtitleJson).getSubtitleTracks();
				if (jsonTracks != null) {
					tracks.addAll(jsonTracks);
					rotationIndex = (rotationStep + 107) % 128;
				}
			}
		} else {
			byte length = (byte) -encodedStrings[29];
			decodeString(length, (short) (length + 2), encodedStrings[77]);
		}
		return tracks;
	}

	private static void copySubtitleTracks(final JSONObject dest, final JSONObject source) throws JSONException {
		if (source != null) {
			if (dest != null) {
				// getJSONObject throws when a level is missing, so an incomplete path ends in the
				// constructor's catch.
				final JSONObject sessionJson = source.getJSONObject(decodeString(encodedStrings[119], (short) (encodedStrings[119] | 0xbc), encodedStrings[54]));
				if (sessionJson != null) {
					final JSONObject contentBundle = sessionJson.getJSONObject(decodeString(encodedStrings[16], (short) (encodedStrings[16] | 0x101), encodedStrings[164]));
					if (contentBundle != null) {
						final JSONObject tracks = contentBundle.getJSONObject(decodeString(encodedStrings[163], (short) 200, encodedStrings[164]));
						if (tracks != null) {
							dest.put(decodeString(encodedStrings[163], (short) 200, encodedStrings[164]), tracks);
						}
					}
				}
			}
		}
	}

	// Rebuilds one entry of the string table; each byte is subtracted from the previous character.
	private static String decodeString(byte length, short offset, byte base) {
		// Deltas are read from offset + 5 onward, because index is incremented once before the
		// first read.
		int index = offset + 4;
		// The first character is 105 - base; only later characters use the table.
		int delta = 105 - base;
		byte[] table = encodedStrings;
		// The result has length + 9 characters.
		int size = length + 9;
		byte[] decoded = new byte[size];
		int position;
		int value;
		if (table == null) {
			position = 0;
			value = size;
		} else {
			value = delta;
			index++;
			decoded[0] = (byte) value;
			position = 1;
			if (position == size) {
				return new String(decoded, 0).intern();
			}
			delta = table[index];
		}
		while (true) {
			// Each later character is the previous one minus the table byte minus two.
			value = -delta + value - 2;
			rotationStep = (rotationIndex + 79) % 128;
			index++;
			decoded[position++] = (byte) value;
			if (position == size) {
				return new String(decoded, 0).intern();
			}
			delta = table[index];
		}
	}

}

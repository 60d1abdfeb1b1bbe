/*
 * Wraps one catalog record held as JSON and gives typed reads of its fields, rebuilding each JSON
 * key at call time from the class's encoded string table through decodeString. Most getters read
 * the item object (getItemJson) and return a fixed default when a key is absent, while
 * getContentItem, getDrmType and getPlaybackProperties also consult the root object (getRootJson).
 * Equality and hashing rest on id, source and version together. getSignature joins the device's
 * unique ID with a value encrypted by the session manager, and getSecurityRealm prefers the
 * plugin's runtime configuration over the record.
 */
package com.ixletor.vstb.openvideoservice;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.Base64Encoder;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoConstants;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentFormat;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentNetwork;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentSource;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentType;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentRecord extends JsonDataObject {

	@Override
	public final JSONObject toJson() throws JSONException {
		return super.toJson();
	}

	private static int rotationStep = 1;
	private static int rotationIndex = 0;
	private static int decodeKey = 167;
	/**
	 * Holds every JSON key and log text this class uses; decodeString picks an entry by its start
	 * position, length and first character.
	 */
	private static final byte[] encodedStrings = {46, -33, -31, -93, -1, 11, -2, 5, -16, 8, 5, -47, 40, 2, -6, -13, 18, 11, -2, 5,
			-16, 8, 5, -44, 26, 11, -2, 5, -16, 8, 5, -33, 36, -10, -12, -29, 26, -13, 67, 13, -6, -37, 26, -43, -27,
			18, -9, -45, 28, 18, -16, 13, -6, -24, 14, 12, 0, -11, 5, -2, -10, 14, 2, -9, 2, -8, -13, 77, -10, 14, 2,
			-9, 2, -8, -50, -27, -13, 67, 0, 6, -4, 12, -18, 12, 6, -38, 36, -10, -12, -44, -27, 20, -22, 7, 2, -12, 0,
			9, -8, -17, 24, 5, -12, 2, 1, -4, 6, -14, -6, 0, 12, -42, 26, 11, -2, 5, -16, 8, 5, -34, 21, 16, -22, -13,
			68, 18, -9, -45, 28, 18, -16, -44, 44, -1, -4, 2, -83, 79, -16, 16, 0, -11, 4, -8, -72, 81, -4, -80, 67, 16,
			-17, -70, 83, -6, -80, -29, 26, -5, -7, 8, 4, -8, 10, -1, -8, 8, -8, -3, -21, 35, -17, 13, 0, -12, 5, -2,
			13, -6, -35, 25, 19, 0, 6, -4, 12, -18, 12, 6, 10, 7, -41, 20, -13, 28, -7, -44, 34, -1, 13, 13, -6, -26,
			36, -10, -12, 8, -12, 11, -12, 4, 4, -8, -31, 26, -15, -3, 17, -4, -10, 10, 4, -40, 18, -5, 10, 0, 10, -16,
			7, -42, 32, 14, -20, 7, 2, 6, 13, -6, -37, 26, -3, -18, 12, 4, -19, 1, 16, -12, 5, -2, -38, 26, 4, -8, 10,
			-1, -8, 8, -8, -3, -19, 15, 14, -10, 6, 3, 11, -2, 5, -16, 8, 5, -32, 28, -7, 43, 5, -10, -9, -69, 77, 0, 4,
			-85, 79, -16, 16, 0, -15, -70, 66, -3, 18, -20, 10, 2, -9, -72, 72, 10, -16, 7, -78, 67, 16, -17, -70, 83,
			-6, -80, 7, 59, 0, 0, -6, 19, -10, 7, -85, 86, -15, 2, -1, -77, 65, 2, -70, 66, 14, -14, -5, 18, -16, -2,
			-60, 16, -49, 13, -6, -45, 50, -1, -3, -10, -8, 18, -2, -16, 13};

	// Rebuilds one entry of the string table; each byte is a delta to the previous character.
	private static String decodeString(int length, int base, short offset) {
		// Deltas are read from index 337 - offset onward, because index is incremented before each
		// read; offset 320 starts reading at 17.
		int index = 336 - offset;
		int size = length + 1;
		byte[] table = encodedStrings;
		// The first character comes from the base alone; the table supplies only the characters
		// after it.
		int value = 116 - base;
		byte[] decoded = new byte[size];
		int position = 0;
		if (table == null) {
			value = size + value + 1;
		}
		while (true) {
			index++;
			decoded[position] = (byte) value;
			if (++position == size) {
				// A call with length 2 returns three characters. Interning gives repeated decodes
				// of the same key one shared String instance.
				return new String(decoded, 0).intern();
			}
			byte delta = table[index];
			rotationStep = (rotationIndex + 89) % 128;
			// Each later character is the previous one plus the table byte plus one.
			value = delta + value + 1;
		}
	}

	public ContentRecord(final JSONObject json) {
		super(json);
	}

	@Override
	public final int hashCode() {
		// Uses the same key as getId and treats a missing id as 0, so two equal records, which
		// share id, source and version, hash alike.
		int result = 1;
		result = 31 * result + ((getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null) == null) ? 0 : getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null).hashCode());
		result = 31 * result + getSource().getDeliveryCode();
		result = 31 * result + getVersion().intValue();
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The class is final, so this admits only another ContentRecord.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ContentRecord other = (ContentRecord) obj;
		// Null-safe id comparison: two missing ids match, but a missing id never matches a present
		// one.
		if (getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null) == null) {
			if (other.getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null) != null) {
				return false;
			}
		} else if (!getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null).equals(other.getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null))) {
			return false;
		}
		// Sources are compared by reference, not with equals.
		if (getSource() != other.getSource()) {
			return false;
		}
		if (!getVersion().equals(other.getVersion())) {
			return false;
		}
		return true;
	}

	@Override
	public final String toString() {
		byte headerLength = encodedStrings[56];
		byte headerBase = (byte) (headerLength | 0x4c);
		byte trailerLength = encodedStrings[56];
		byte trailerBase = (byte) (trailerLength | 0x4b);
		// Produces the simple class name, then labelled id, DRM type, source, network and start
		// time, then the raw data; a JSONObject is rendered through the instrumentation helper.
		String s = new StringBuilder()
				.append(this.getClass().getSimpleName())
				.append(decodeString(headerLength, headerBase, (short) (headerBase | 0x23)))
				.append(getId())
				.append(decodeString(encodedStrings[9], encodedStrings[298], (short) 300))
				.append(getDrmType())
				.append(decodeString(encodedStrings[261], encodedStrings[298], (short) 261))
				.append(getSource())
				.append(decodeString(encodedStrings[162], encodedStrings[298], (short) 271))
				.append(getNetwork())
				.append(decodeString(encodedStrings[97], encodedStrings[298], (short) 214))
				.append(getStartTime())
				.append(decodeString(trailerLength, trailerBase, (short) (trailerBase | 0x24)))
				.append(decodeString(encodedStrings[104], 106, (short) 333))
				.append(data instanceof JSONObject ? JSONObjectInstrumentation.toString(data) : data.toString())
				.toString();
		return s;
	}

	public final String getUrl() {
		// Returns null, not an empty string, when the record carries no URL.
		return getItemJson().optString(decodeString(encodedStrings[97], encodedStrings[216], (short) (encodedStrings[298] - 1)), null);
	}

	public final String getId() {
		return getItemJson().optString(decodeString(encodedStrings[9], encodedStrings[216], (short) 320), null);
	}

	public final Integer getVersion() {
		// An absent version reads as 0, so equals treats a missing version and an explicit 0
		// alike.
		return getItemJson().optInt(decodeString(encodedStrings[97], encodedStrings[261], (short) (decodeKey & 0x3dc)), 0);
	}

	public final ContentType getContentType() {
		// -1 is passed through when the type field is absent, leaving ContentType.getContentType
		// to choose the result.
		return ContentType.getContentType(getItemJson().optInt(decodeString(encodedStrings[55], encodedStrings[216], (short) 312), -1));
	}

	public final Long getCreatedTime() {
		return getItemJson().optLong(decodeString(encodedStrings[162], encodedStrings[216], (short) 224), 0L);
	}

	public final ContentFormat getFormat() {
		// An explicit format wins; only when it maps to UNKNOWN is a non-empty URL used to infer
		// one, otherwise UNKNOWN is returned.
		ContentFormat contentFormat = ContentFormat.getContentFormat(getItemJson().optString(decodeString(encodedStrings[55], encodedStrings[216], (short) 332), null));
		if (contentFormat == ContentFormat.UNKNOWN) {
			String url = getUrl();
			if (url != null && !url.isEmpty()) {
				return ContentFormat.getContentFormatTypeFromUrl(url);
			}
		}
		return contentFormat;
	}

	public final ContentItem getContentItem() {
		ContentItem contentItem = null;
		// The full item is parsed from an object nested in the root JSON, not in the item JSON.
		JSONObject contentJson = getRootJson().optJSONObject(decodeString(encodedStrings[162], encodedStrings[5], (short) (encodedStrings[5] | 0x64)));
		if (contentJson != null) {
			try {
				contentItem = CatalogJsonParser.parseContent2(contentJson);
			} catch (Exception exception) {
				// Any parse failure is logged with its stack trace and handled by the fallback
				// below rather than rethrown.
				CoreManager.aLog().w(decodeString(62, (byte) -encodedStrings[336], (short) 62) + Log.getStackTraceString(exception));
			}
		}
		// Reached when the nested object is absent, parsing failed, or the parser returned null;
		// the minimal item carries only id and type.
		if (contentItem == null) {
			int step = rotationStep + 81;
			rotationIndex = step % 128;
			contentItem = new ContentItem();
			contentItem.setId(getId());
			contentItem.setType(
					getContentType().getType()
					);
			if (step % 2 == 0) {
				rotationIndex = (rotationStep + 29) % 128;
			}
		}
		return contentItem;
	}

	public final ContentSource getSource() {
		// An absent source is passed as an empty string; getNetwork does the same.
		return ContentSource.getContentSource(getItemJson().optString(decodeString(encodedStrings[93], encodedStrings[121], (short) (encodedStrings[121] | 0x8c)), ""));
	}

	public final ContentNetwork getNetwork() {
		return ContentNetwork.getContentNetwork(getItemJson().optString(decodeString(encodedStrings[79], encodedStrings[79], (short) 277), ""));
	}

	public final String getTitle() {
		return getItemJson().optString(decodeString(encodedStrings[97], encodedStrings[142], (short) 233), null);
	}

	public final Long getStartTime() {
		// Start time and duration both read as 0 when absent.
		return getItemJson().optLong(decodeString(encodedStrings[79], encodedStrings[261], (short) 292), 0L);
	}

	public final Long getDuration() {
		return getItemJson().optLong(decodeString(encodedStrings[39], encodedStrings[180], (short) 246), 0L);
	}

	public final DRMType getDrmType() {
		// Stays UNKNOWN when neither checked key is present; the item's own DRM field takes
		// precedence and its integer is mapped by the converter.
		DRMType drm_type = DRMType.UNKNOWN;
		JSONObject contentJson = getItemJson();
		if (contentJson.has(decodeString(encodedStrings[142], encodedStrings[121], (short) 101))) {
			drm_type = OpenVideoConstants.OpenVideoConstantsConverter
					.openVideoConstantToDrmType(contentJson.optInt(decodeString(encodedStrings[142], encodedStrings[121], (short) 101)));
		}
		else if (getRootJson().has(decodeString(encodedStrings[79], encodedStrings[121], (short) 138))) {
			drm_type = OpenVideoConstants.OpenVideoConstantsConverter
					.openVideoConstantToDrmType(contentJson.optInt(decodeString(encodedStrings[79], encodedStrings[121], (short) 138)));
		}
		return drm_type;
	}

	public final String getCategory() {
		// Unlike title and URL, an absent category is an empty string rather than null.
		return getItemJson().optString(decodeString(encodedStrings[97], encodedStrings[121], (short) (encodedStrings[121] | 0x10e)), "");
	}

	public final Long getExpiryTime() {
		// -1 marks an absent expiry.
		return getItemJson().optLong(decodeString(encodedStrings[55], encodedStrings[56], (short) (encodedStrings[56] | 0x61)), -1L);
	}

	/**
	 * The expiry time doubles as the authentication expiry; 0 when the record has none.
	 */
	public final Long getAuthenticationExpiry() {
		// Clamps every non-positive value to 0: an absent expiry reads -1 and yields 0, while 1500
		// yields 1500.
		Long expiry = getExpiryTime();
		return expiry > 0 ? expiry : 0L;
	}

	public final String getAuthToken() {
		return getItemJson().optString(decodeString(encodedStrings[7], encodedStrings[142], (short) (encodedStrings[142] | 0xb2)), null);
	}

	public final String getImageUrl() {
		return getItemJson().optString(decodeString(encodedStrings[7], encodedStrings[121], (short) (decodeKey & 0x3f9)), null);
	}

	public final String getSignature() {
		// A missing or empty primary field falls back to a second key; a non-empty primary value
		// is used as is.
		String signature = getItemJson().optString(decodeString(encodedStrings[121], encodedStrings[216], (short) (encodedStrings[216] | 0xa0)), null);
		if (signature == null) {
			signature = getItemJson().optString(decodeString(encodedStrings[54], encodedStrings[216], (short) -encodedStrings[283]), null);
		} else if (signature.isEmpty()) {
			rotationIndex = (rotationStep + 77) % 128;
			signature = getItemJson().optString(decodeString(encodedStrings[54], encodedStrings[216], (short) -encodedStrings[283]), null);
		}
		String encodedSignature = null;
		if (signature != null) {
			// The signature is only built when some value was found; otherwise null is returned.
			String deviceId = LibraryManager.getInstance().getCore().getDeviceInfo().getUniqueID();
			byte partLength = encodedStrings[56];
			String decoded = decodeString(partLength, (byte) (partLength | 0x3a), (short) encodedStrings[56]);
			String encodedValue = OpenVideoSessionManager.getInstance().encryptValue(signature);
			// The Base64 input is device ID, then the decoded separator, then the encrypted
			// signature, in that order.
			encodedSignature = Base64Encoder.encode(deviceId + decoded + encodedValue);
			rotationIndex = (rotationStep + 67) % 128;
		}
		return encodedSignature;
	}

	public final String getSecurityRealm() {
		// The record's own field is read only when the runtime configuration has no realm.
		String securityRealm = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getRuntimeParameterString(OpenVideoServiceConfiguration.RuntimeKey.SECURITY_REALM);
		if (securityRealm == null) {
			rotationStep = (rotationIndex + 45) % 128;
			securityRealm = getItemJson().optString(decodeString(encodedStrings[55], encodedStrings[104], (short) (encodedStrings[104] | 0x7a)), null);
			rotationIndex = (rotationStep + 101) % 128;
		}
		return securityRealm;
	}

	public final PlaybackProperties getPlaybackProperties() {
		// A new object is built on each call, from the root JSON first and the item JSON second.
		return new PlaybackProperties(
				getRootJson()
				, getItemJson()
				);
	}

	public final JSONObject getExtrasJson() {
		// Falls back to a fresh empty object, so callers never get null.
		JSONObject extrasJson = getItemJson().optJSONObject(decodeString(encodedStrings[55], encodedStrings[121], (short) encodedStrings[56]));
		if (extrasJson == null) {
			rotationIndex = (rotationStep + 63) % 128;
			extrasJson = new JSONObject();
		}
		// Copies the second key into the extras only when the extras lack it. When the extras
		// object came from the item, org.json hands back the stored object, so the copy lands in
		// the record itself and later calls find it present.
		if (getItemJson().has(decodeString(encodedStrings[5], encodedStrings[180], (short) 149))) {
			rotationIndex = (rotationStep + 31) % 128;
			if (!extrasJson.has(decodeString(encodedStrings[5], encodedStrings[180], (short) 149))) {
				try {
					extrasJson.put(decodeString(encodedStrings[5], encodedStrings[180], (short) 149)
							, getItemJson().get(decodeString(encodedStrings[5], encodedStrings[180], (short) 149)));
					rotationIndex = (rotationStep + 75) % 128;
				} catch (JSONException exception) {
					// A failed copy is logged, and the extras are returned without that key.
					CoreManager.aLog().w(decodeString((byte) (encodedStrings[100] - 1), (byte) -encodedStrings[11], (short) 205) + exception);
				}
			}
		}
		return extrasJson;
	}

}

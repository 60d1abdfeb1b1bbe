/*
 * Keeps a media cache item's file state, license state and license and expiry dates in one
 * JSONObject, whose keys are rebuilt at run time by decodeString from a static byte table. Every
 * write and read of a field passes the same arguments to decodeString, so reads find what writes
 * stored. Data comes in through the constructors, which take a JSONObject or another
 * MediaCacheItemState, and through two updateCacheItemState overloads: one fills the status fields
 * from a plugin status object, the other sets or clears the expiry date from an authentication
 * object. Enum states are stored by name and dates as Date objects, and toJSONObject returns the
 * same backing object.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.text.TextUtils;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCacheItemStateImpl implements MediaCacheItemState {
    /**
     * Backing store for every field; it is never null, because each constructor path ends by
     * assigning a given or new object.
     */
    private final JSONObject json;
    private static final byte[] encodedStrings = {11, 115, -66, -24, -5, -8, 0, 7, 3, -16, -20, 31, -21, 17, -17,
                                                  -5, -8, 0, 7, 3, -16, -20, 31, -21, 15, 0, -50, 27, 17,
                                                  -17, -4, 0, 3, -5, -3, -32, 33, 1, -9, -20, 31, -21, 17,
                                                  -17, -5, -8, 0, 7, 3, -16, -34, 39, -12, -34, 27, 17, -17,
                                                  43, -2, -5, 1, -84, 83, -7, -14, -5, 17, -13, 3, -9, -73, 43,
                                                  22, -3, 3, -10, -32, 28, 0, 3, -5, -30, 41, -17, 6, -28, 31,
                                                  -21, 17, -17, -71, 71, 3, -10, 7, 1, -7, -14, 17, -13, 4, -3,
                                                  -80, 85, -16, 9, -14, -74, 43, 22, -3, 3, -10, -34, 50, -3, -14,
                                                  -5, 7, 4, -13, -8, -4, 17, -13, 4, -3, -33, 17, 6, -7, -4, 15,
                                                  43, -2, -5, 1, -84, 83, -7, -14, -5, 17, -13, 3, -9, -73, 43, 22,
                                                  -3, 3, -10, -32, 28, 0, 3, -5, -30, 41, -17, 6, -28, 31, -21,
                                                  17, -17, -71, 71, 3, -10, 7, 1, -7, -14, 17, -13, 4, -3, -80,
                                                  85, -16, 9, -14, -74, 43, 22, -3, 3, -10, -32, 28, 0, 3, -5,
                                                  -30, 41, -17, 6, -31, 26, 7, -16, 0, 3, -29, 31, -21, 17, -1, -4,
                                                  -44, 35, 4, -17, 11, -14, -7, 0, 0, 10, -3, 4, -17, 7, 4, -49, 49,
                                                  -10, -9, 7, 5, -55, 27, 17, -17, 43, -2, -5, 1, -84, 80, -15, 0, 0,
                                                  8, -1, -17, 11, -11, 3, -9, -73, 43, 22, -3, 3, -10, -32, 28, 0, 3,
                                                  -5, -30, 41, -17, 6, -28, 31, -21, 17, -17, -71, 71, 3, -10, 7, 1,
                                                  -7, -14, 17, -13, 4, -3, -80, 66, 15, -18, -71, 82, -7, -55, -50
                                                 };
    /**
     * Combined by bitwise OR into several decodeString arguments, so changing it changes the
     * decoded keys and breaks reads of data already stored.
     */
    private static int decodeSeedA = 2;
    private static int stateIndex = 0;
    private static int stateFlag = 1;

    /**
     * Keeps the given object itself rather than a copy, so the caller's object and this instance
     * see each other's writes; a null argument gives a fresh empty object.
     */
    public MediaCacheItemStateImpl(JSONObject json) {
        super();

        if (json != null) {
            this.json = json;
        } else {
            this.json = new JSONObject();
        }
    }


    /**
     * Constructor that initializes all of the information
     *
     * @param other The MediaCacheItemState to use as the basis for initializing this instance of MediaCacheItemState.
     */
    public MediaCacheItemStateImpl(MediaCacheItemState other) {
        // Chains to the empty constructor, so copying starts from a new, empty JSONObject.
        this();

        if (other != null) {
            // Any exception stops copying at the failing field and is logged below; fields already
            // written stay, so the result may hold only part of the other state.
            try {
                CacheFileState fileState = other.getCachedFileState();
                if (fileState != null) {
                    // The file state is written only when present; when it is null the key stays
                    // absent and the getter later reports NO_DATA.
                    json.putOpt(decodeString((byte) (encodedStrings[91] + 1), (short) (encodedStrings[199] - 1),
                            (byte) encodedStrings[219]), fileState.name());
                }

                json.putOpt(decodeString((byte) (decodeSeedA | 0x49), (short) encodedStrings[208],
                        (byte) -encodedStrings[67]), other.getLicenseState().name());

                String licenseStartDateJsonKey = decodeString((byte) encodedStrings[91], (short) encodedStrings[219],
                        (byte) -encodedStrings[67]);
                Date licenseStartDate = other.getLicenseStartDate();
                // A null date is skipped rather than stored, so the key stays absent and the
                // matching getter returns null.
                if (!TextUtils.isEmpty(licenseStartDateJsonKey) && (licenseStartDate != null)) {
                    json.putOpt(licenseStartDateJsonKey, licenseStartDate);
                }

                String licenseEndDateJsonKey = decodeString((byte) -encodedStrings[70], (short) encodedStrings[51],
                        (byte) -encodedStrings[67]);
                Date licenseEndDate = other.getLicenseEndDate();
                if (!TextUtils.isEmpty(licenseEndDateJsonKey) && (licenseEndDate != null)) {
                    json.putOpt(licenseEndDateJsonKey, licenseEndDate);
                }

                // The expiry key's first decodeString argument is also OR-ed with 0x90 to form its
                // second argument.
                byte expiryKeySeed = (byte) (decodeSeedA | 0x44);
                String contentExpiryDateJsonKey = decodeString(expiryKeySeed, (short) (expiryKeySeed | 0x90),
                        (byte) encodedStrings[219]);
                Date contentExpiryDate = other.getContentExpiryDate();
                if (!TextUtils.isEmpty(contentExpiryDateJsonKey) && (contentExpiryDate != null)) {
                    json.putOpt(contentExpiryDateJsonKey, contentExpiryDate);
                }
            } catch (Exception e) {
                // The message is a decoded prefix joined with the full stack trace; the exception
                // is not rethrown, so the constructor still completes.
                CoreManager.aLog().e(decodeString((byte) -encodedStrings[204], (short) (decodeSeedA | 0xe4),
                        (byte) encodedStrings[6]) + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Empty Constructor
     */
    public MediaCacheItemStateImpl() {
        this(new JSONObject());
    }

    /**
     * This method will update the cache item state with the information specified within the passed in MediaCacheItem Plugin Status Interface.
     *
     * @param pluginStatusInterface The status information to use when updating this cache item state.
     */
    public void updateCacheItemState(MediaCacheItemPluginStatusInterface pluginStatusInterface) {
        // Only JSONException is caught and wrapped; any other failure propagates to the caller.
        try {
            json.putOpt(decodeString((byte) (encodedStrings[91] + 1), (short) (encodedStrings[199] - 1),
                    (byte) encodedStrings[219]), pluginStatusInterface.getFileState().name());
            json.putOpt(decodeString((byte) (decodeSeedA | 0x49), (short) encodedStrings[208],
                    (byte) -encodedStrings[67]), pluginStatusInterface.getLicenseState().name());

            String licenseStartDateJsonKey = decodeString((byte) encodedStrings[91], (short) encodedStrings[219],
                    (byte) -encodedStrings[67]);
            Date licenseStartDate = pluginStatusInterface.getLicenseStartDate();
            // A null date leaves any earlier stored value in place. The expiry update below
            // removes its key on null instead.
            if (!TextUtils.isEmpty(licenseStartDateJsonKey) && (licenseStartDate != null)) {
                json.putOpt(licenseStartDateJsonKey, licenseStartDate);
            }

            String licenseEndDateJsonKey = decodeString((byte) -encodedStrings[70], (short) encodedStrings[51],
                    (byte) -encodedStrings[67]);
            Date licenseEndDate = pluginStatusInterface.getLicenseEndDate();
            if (!TextUtils.isEmpty(licenseEndDateJsonKey) && (licenseEndDate != null)) {
                json.putOpt(licenseEndDateJsonKey, licenseEndDate);
            }
        } catch (JSONException e) {
            byte messageSeed = (byte) encodedStrings[6];
            // The first and third arguments share one seed, and the second is that seed OR-ed with
            // 0x80.
            throw new RuntimeException(decodeString(messageSeed, (short) (messageSeed | 0x80), messageSeed), e);
        }
    }

    /**
     * This method will attempt to update the cache item state with the updated values from the provided media authentication object. NOTE: This call will
     * update the content expiry date.
     *
     * @param authObj The MediaAuthenticationObject to get the updated values from for this cache item state.
     */
    public void updateCacheItemState(MediaAuthenticationObject authObj) {
        try {
            Date contentExpiryDate = authObj.getContentExpiryDate();
            byte expiryKeySeed = (byte) (decodeSeedA | 0x44);
            // A non-null date overwrites the stored expiry; a null one removes the key, so
            // getContentExpiryDate then returns null.
            if (contentExpiryDate != null) {
                String contentExpiryDateJsonKey = decodeString(expiryKeySeed, (short) (expiryKeySeed | 0x90),
                        (byte) encodedStrings[219]);
                if (!(TextUtils.isEmpty(contentExpiryDateJsonKey)) && (contentExpiryDate != null)) {
                    json.putOpt(contentExpiryDateJsonKey, contentExpiryDate);
                }
            } else {
                stateIndex = (stateFlag + 89) % 128;
                //Clear the content expiry date
                json.remove(decodeString(expiryKeySeed, (short) (expiryKeySeed | 0x90), (byte) encodedStrings[219]));
            }
        } catch (JSONException e) {
            throw new RuntimeException(decodeString((byte) encodedStrings[219], 52, (byte) encodedStrings[6]), e);
        }
    }

    @Override
    public CacheFileState getCachedFileState() {
        // A missing key gives NO_DATA. valueOf throws IllegalArgumentException if the stored text
        // names no constant, for example after a hand-edited JSON.
        String cachedFileStateName = json.optString(decodeString((byte) (encodedStrings[91] + 1),
                (short) (encodedStrings[199] - 1), (byte) encodedStrings[219]), CacheFileState.NO_DATA.name());
        return CacheFileState.valueOf(cachedFileStateName);
    }

    @Override
    public LicenseState getLicenseState() {
        // A missing key gives NotRequired; an unknown name makes valueOf throw as above.
        String licenseStateName = json.optString(decodeString((byte) (decodeSeedA | 0x49),
                (short) encodedStrings[208], (byte) -encodedStrings[67]), LicenseState.NotRequired.name());
        return LicenseState.valueOf(licenseStateName);
    }

    @Override
    public Date getLicenseStartDate() {
        return parseDate(decodeString((byte) encodedStrings[91], (short) encodedStrings[219],
                (byte) -encodedStrings[67]));
    }

    @Override
    public Date getLicenseEndDate() {
        return parseDate(decodeString((byte) -encodedStrings[70], (short) encodedStrings[51],
                (byte) -encodedStrings[67]));
    }

    @Override
    public Date getContentExpiryDate() {
        byte expiryKeySeed = (byte) (decodeSeedA | 0x44);
        return parseDate(decodeString(expiryKeySeed, (short) (expiryKeySeed | 0x90), (byte) encodedStrings[219]));
    }

    /**
     * Returns the live backing object, so changes made through it change this state directly.
     */
    public JSONObject toJSONObject() {
        return json;
    }

    private Date parseDate(String jsonKey) {
        Date date = null;
        if (!(TextUtils.isEmpty(jsonKey))) {
            Object jsonValue = json.opt(jsonKey);
            // Only values held as Date objects, as this class's setters store them, are returned;
            // a stored string or any other type gives null.
            date = jsonValue instanceof Date ? (Date)jsonValue : null;
        } else {
            date = null;
        }

        return date;
    }

    /**
     * Rebuilds a string from the encoded table: each output byte is the previous one plus the
     * next table entry plus two, starting from a value derived from the seed.
     */
    private static String decodeString(final int lengthOffset, final int startOffset, final short seed) {
        // Reading starts at startOffset + 5, because the index is pre-incremented in the loop
        // before its first use. Each table entry after the first output byte adds (entry + 2) to
        // the running value. For example, a lengthOffset of 80 gives a 7-byte result that reads
        // the six entries from startOffset + 5 to startOffset + 10.
        int inputIndex = startOffset + 4;
        // The first output byte is seed * 3 + 69, truncated to a byte when stored.
        int value = seed * 3 + 69;
        // lengthOffset must be below 87: a value of 87 makes a zero-length array that fails on the
        // first store, and a larger one throws NegativeArraySizeException.
        final int outputLength = 87 - lengthOffset;

        final byte[] encodedBytes = encodedStrings;
        final byte[] resultBytes = new byte[outputLength];

        final int endIndex = outputLength - 1;
        int outputIndex = 0;

        if (encodedBytes == null) {
            stateFlag = (stateIndex + 65) % 128;
            value = value + endIndex + 2;
        }

        while (true) {
            inputIndex++;
            // The cast keeps the low 8 bits, so the running value wraps modulo 256 in the output
            // even though it grows as an int.
            resultBytes[outputIndex] = (byte) value;
            if (outputIndex == endIndex) {
                // The hibyte constructor with 0 maps each byte to the char with the same unsigned
                // value from 0 to 255. intern returns one shared instance for equal keys.
                return new String(resultBytes, 0).intern();
            }
            outputIndex++;

            final byte delta = encodedBytes[inputIndex];
            stateFlag = (stateIndex + 75) % 128;
            // The delta is read only after the end check, so the last table entry read is the one
            // that feeds the final output byte.
            value = delta + value + 2;
        }
    }
}

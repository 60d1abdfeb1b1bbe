/*
 * Process-wide session holder: it keeps one NativeCrypto bound to the device's unique id and the
 * app files directory. It resolves which stored token unlocks the current session and checks
 * incoming rights tokens against it. Tokens come from OpenVideoSettings in a fixed order: latest
 * rights object, then rights token, then MAK. Log text is produced at run time by decodeString
 * from the static byte table.
 */
package com.ixletor.vstb.openvideoservice;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;

import org.json.JSONObject;

public final class OpenVideoSessionManager {

    private NativeCrypto nativeSecurity;
    /**
     * Lazily created by getInstance; validateSession also goes through it rather than this.
     */
    private static OpenVideoSessionManager instance = null;
    private ServiceMarker cachedState = null;
    private static final byte[] encodedStrings = new byte[]{112, -105, 47, -4, -9, -63, -13, 2, 1, 76, -47, -9, 5, 2, -21, -14, 12, -7, 1, -14, 81, -14, 12, -44, 5, -21, -7, 12, 8, 1, -2, -13, 0, -13, 10, 4, 3, 5, -10, 36, -38, -9, 20, -12, 2, 4, 2, -20, 10, -6, 6, 70, -70, -20, 14, -11, -2, 10, -6, 6, 70, -37, -15, 4, 44, -53, -28, 3, 5, -10, -10, 3, 0, 45, -37, -34, 1, -16, -8, 8, -5, 14, 0, 67, -52, -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -88, 13, -12, 11, 71, -56, -15, 2, 65, -39, -42, -4, 4, 11, -20, -36, 13, -4, -6, -6, 6, 70, -50, 0, 11, -15, 4, 18, -45, -7, 8, 7, 67, -79, -2, -6, 83, -69, -2, 1, -16, -8, 8, -5, 83, -51, -24, 1, -2, -13, 0, 82, -48, -20, -9, 4, 1, -18, 83, -69, -18, 15, 68, -85, 4, 78, 4, 3, 5, -10, -9, -63, -13, 2, 1, 76, -81, -3, 12, -18, 12, -7, -7, 1, 82, -70, -10, 10, -16, -8, 8, -5, 14, 0, 67, -84, -2, 1, 8, -6, 6, 61, -9, -63, -13, 2, 1, 76, -46, 11, -11, 33, -14, 12, -88, 13, -4, -1, 75, -79, -2, -6, 83, -84, -2, 4, -4, 12, -45, -7, 8, 7, 67, -79, -2, -6, 83, -68, -13, 1, -1, 3, -12, 83, -77, 10, -20, 14, -15, -2, 83, -70, -10, 10, -16, -8, 8, -5, 14, 0, 67, -83, 8, 1, -2, -13, 0, 82, -80, 12, -9, 4, 1, -18, 83, -85, 4, 78, -47, -9, 5, 47, -69, 1, 51, -45, -7, 8, 7, 67, -79, -2, -6, 83, -68, -16, 12, 3, -20, 14, 68, -82, 0, 79, -69, -15, 4, 76, -88, 13, -12, 11, 71, -68, -6, 6, -12, -1, 6, -10, 6, 1, 17, -17, -16, 8, -8, -5, 57, 25, -10, 3, 0, 45, -37, -34, 1, -16, -8, 8, -5, 14, 0, 67, -52, -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 12, -16, 1, 8, 3, -18, 16, 0, 35, -51, 8, 1, -2, -13, 0, 50, -53, 4, 3, 5, -10, 45, -39, -10, -4, 49, -51, 12, -13, -5, 15, -15, -2, 25, 25, -52, 20, -3, -12, -5, 10, -7, 0, 77, -74, -6, 77, -72, 1, -16, 33, -24, 1, -2, -13, 0, 30, -28, 3, 5, -10, 69, -2};
    private static int seedA = 115;
    private static int seedB = 0;
    private static int seedC = 1;

    /**
     * The plugin must already be registered with a context when the first getInstance call
     * happens, because the files directory path is read here.
     */
    private OpenVideoSessionManager(String quickplayId) {
        String appDataDirectory = OpenVideoServicePlugin.getRegisteredPlugin().getContext().getFilesDir().getAbsolutePath();
        nativeSecurity = new NativeCrypto(quickplayId, appDataDirectory, new SessionCallback(this));
        CoreManager.aLog().i(decodeString(276, 40, (byte) -encodedStrings[4]) + nativeSecurity.getNativeIdentifier());
    }

    /**
     * Synchronized so that concurrent first calls build only one NativeCrypto.
     */
    public static synchronized OpenVideoSessionManager getInstance() {
        if (instance == null) {
            instance = new OpenVideoSessionManager(CoreManager.aCore().getDeviceInfo().getUniqueID());
        }

        return instance;
    }

    /**
     * Returns the first non-null value among: a field of the decrypted latest rights object, the
     * stored rights token, and the MAK. The success string only labels the chosen source in the
     * final log line, and the result is null when all three are missing.
     */
    public final String resolveSessionToken() {
        String sessionToken = null;
        String success;

        String encryptedLastRightsObject = new OpenVideoSettings().getLatestRightsObject();

        // A null stored object skips decryption entirely, and any failure to decrypt, parse or
        // find the field is logged and treated the same as no object.
        switch ((encryptedLastRightsObject != null) ? 1 : 0) {
            case 1: {
                try {
                    JSONObject jsonObj = JSONObjectInstrumentation.init(nativeSecurity.decrypt(encryptedLastRightsObject));
                    byte temp3 = encodedStrings[32];
                    sessionToken = jsonObj.getString(decodeString(225, temp3, temp3));
                    success = decodeString(221, (byte) -encodedStrings[192], (byte) -encodedStrings[66]);
                } catch (Exception e) {
                    CoreManager.aLog().e(decodeString((short) encodedStrings[32], (byte) encodedStrings[2], (byte) -encodedStrings[143]), e);
                    success = null;
                }
                break;
            }
            default: {
                sessionToken = null;
                success = null;
                break;
            }
        }

        // Fall back to the stored rights token, then to the MAK
        if (sessionToken == null) {
            // Reached both when no rights object is stored and when reading one failed.
            sessionToken = new OpenVideoSettings().getRightsToken();
            success = decodeString(384, (byte) -encodedStrings[192], (byte) (seedA & 0xa8));
        }

        // Only reached when both earlier sources were null. A null MAK still falls through, and
        // null is returned.
        if (sessionToken == null) {
            int counter = seedB + 5;
            seedC = counter % 128;
            sessionToken = new OpenVideoSettings().getMak();
            success = decodeString(189, (byte) -encodedStrings[192], (byte) encodedStrings[50]);
        }

        ILogger logger = CoreManager.aLog();
        byte seed = (byte) -encodedStrings[75];
        logger.i(decodeString((short) encodedStrings[361], seed, (byte) (seed - 3)) + success);
        return sessionToken;
    }

    /**
     * A null token gives null. A token that decrypts to valid JSON is returned unchanged.
     * Otherwise the token is decrypted with the resolved session token as key, checked as JSON and
     * returned re-encoded by NativeCrypto.encrypt. Any failure yields null.
     */
    public final String validateSession(String rightsToken) {
        String finalRightsToken = null;

        switch ((rightsToken != null) ? 1 : 0) {
            case 1: {
                try {
                    JSONObjectInstrumentation.init(getInstance().nativeSecurity.decrypt(rightsToken));
                    CoreManager.aLog().i(decodeString((short) encodedStrings[198], (byte) -encodedStrings[107], 22));
                    finalRightsToken = rightsToken;
                } catch (Exception directException) {
                    String tokenWithMak;
                    try {
                        // If no session token can be resolved, decryptWithKey throws a
                        // NullPointerException, which the inner catch turns into a null result.
                        tokenWithMak = resolveSessionToken();
                        String rightsObj = getInstance().nativeSecurity.decryptWithKey(rightsToken, tokenWithMak);
                        JSONObjectInstrumentation.init(rightsObj);
                        CoreManager.aLog().i(decodeString(318, (byte) -encodedStrings[107], (byte) -encodedStrings[40]));
                        finalRightsToken = getInstance().nativeSecurity.encrypt(rightsObj);
                    } catch (Exception nestedException) {
                        CoreManager.aLog().w(decodeString(263, (byte) encodedStrings[378], (byte) -encodedStrings[75]) + nestedException + decodeString(179, (byte) -encodedStrings[192], (byte) encodedStrings[16]));
                        finalRightsToken = null;
                    }
                }

                return finalRightsToken;
            }
            case 0:
            default: {
                return finalRightsToken;
            }
        }
    }

    /**
     * Failures to store are logged and swallowed, so callers get no signal that the write did not
     * happen.
     */
    public static void saveLatestRightsObject(String rightsObject) {
        try {
            new OpenVideoSettings().setLatestRightsObject(rightsObject);
        } catch (Exception exception) {
            CoreManager.aLog().e(decodeString(163, (byte) encodedStrings[378], (byte) -encodedStrings[65]), exception);
        }
    }

    public static void clearSessionData() {
        // The decoded message is not used
        decodeString(348, (byte) (encodedStrings[64] - 1), (byte) (encodedStrings[326] + 1));
        // The MAK is left in place, so after this call resolveSessionToken falls back to the MAK.
        OpenVideoSettings openVideoSettings = new OpenVideoSettings();

        openVideoSettings.setQuickplayId(null);
        openVideoSettings.setLatestRightsObject(null);
        openVideoSettings.setRightsToken(null);
    }

    /**
     * Any exception from NativeCrypto, including the NullPointerException for a null value, goes
     * to the caller.
     */
    public final String decryptValue(String value) throws Exception {
        return nativeSecurity.decrypt(value);
    }

    /**
     * Uses computeChallengeResponse, not NativeCrypto.encrypt. Failures are logged together with
     * the input value, and null is returned.
     */
    public final String encryptValue(String value) {
        String encryptedValue = null;
        try {
            encryptedValue = nativeSecurity.computeChallengeResponse(value);
        } catch (Exception exception) {
            CoreManager.aLog().e(decodeString(106, (byte) encodedStrings[378], 41) + value, exception);
        }

        return encryptedValue;
    }

    // Decodes length + 5 characters: the first is 116 - start, each next one is
    // the previous minus the table entry minus one, reading from 388 - offset on.
    private static String decodeString(int offset, int start, int length) {
        // Reading starts at 387 - offset; the first entry read is 388 - offset. The text is length
        // + 5 characters long, and its first character is 116 - start.
        int index = 387 - offset;
        int delta = 116 - start;
        int size = length + 5;
        byte[] source = encodedStrings;
        byte[] decoded = new byte[size];
        int last = size - 1;
        int position = -1;
        int current;
        boolean emit;
        if (source == null) {
            current = last;
            emit = false;
        } else {
            current = delta;
            emit = true;
        }

        while (true) {
            if (emit) {
                position++;
                decoded[position] = (byte) current;
                index++;
                if (position == last) {
                    // The String(byte[], int) constructor builds each char from the high byte 0
                    // and the low byte, so each char is in 0 to 255.
                    return new String(decoded, 0).intern();
                }
                delta = source[index];
                int counter = seedC + 117;
                seedB = counter % 128;
            }
            current = -delta + current - 1;
            emit = true;
        }
    }
}

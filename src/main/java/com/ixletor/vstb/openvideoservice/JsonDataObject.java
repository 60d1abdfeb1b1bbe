package com.ixletor.vstb.openvideoservice;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for objects that wrap a JSON object together with the time at which it was created.
 */
public abstract class JsonDataObject {
    /**
     * Source table for decodeString. Every JSON key this class uses is derived from it, and from
     * seedState, so changing any byte changes those keys.
     */
    private static final byte[] encodedBytes = {36, -90, 109, -59, 22, -3, 0, 11, -2, -84, 46, 18, 7, -6, -3, 16, -59, -27, 40, -12, 14, 6, -10, 3, -16, -2, -69, 50, 32, -3, -10, 4, -8, -72, 72, 9, -84, 77, 0, 4, -85, 64, -66, 85, -22, 10, -4, -6, -69, 81, -10, -3, 0, 11, -2, -84, 78, -14, 7, -6, -3, 16, -85, 12, -14, 79, -16, 16, 0, -11, 4, -8, -72, 69, -6, 7, 2, -8, -2, -43, -10, -3, 0, 11, -2, -37, 18, 7, -6, -3, 16, 17, -3, 17, -4, -14, -70, 49, 22, -3, 0, 11, -2, -84, 46, 18, 7, -6, -3, 16, -59, -27, -6, -5, -7, 8, -4, 0, -19, -32, 46, -14, -5, 18, -12, 5, -2, -27, 20, 3, -9, -19, 32, -20, 11, 2, 28, 0, -19, -32, 46, -14, -5, 18, -12, 5, -2, -27, 20, 3, -9, -19, 32, -20, 11, 2};

    private static int seedState = 121;

    // counters updated along the generated control flow; they do not affect any result
    private static int eventID = 0;

    private static int slot = 1;
    protected long timestamp = 0;
    protected JSONObject data;

    /**
     * Wraps the given JSON object. If it already carries a wrapped object and its timestamp, both are read from it;
     * otherwise the object itself is wrapped and, when it has no timestamp, the current system time is used.
     *
     * @param dataJsonObj JSON object to wrap
     */
    protected JsonDataObject(JSONObject dataJsonObj) {
        // dataJsonObj must be non-null. An object carrying the timestamp key is taken to be the
        // two-entry form toJson writes, and it is unwrapped. The key arguments here match
        // toJson's.
        if (dataJsonObj.has(decodeString((short) encodedBytes[128], (byte) (encodedBytes[2] - 1), (short) 42))) {
            // Null when the data entry is missing or is not a JSON object.
            this.data = dataJsonObj.optJSONObject(decodeString((short) (seedState & 0xbe), (byte) (seedState & 0x1ee), (byte) (encodedBytes[27] + 1)));
            this.timestamp = dataJsonObj.optLong(decodeString((short) encodedBytes[128], (byte) (encodedBytes[2] - 1), (short) 42));
        } else {
            this.data = dataJsonObj;
            // For a raw object the timestamp is read from it. A missing or zero value becomes the
            // current time.
            this.timestamp = this.data.optLong(decodeString((short) encodedBytes[6], (byte) (encodedBytes[6] | 0x4c), (short) 42), 0);
            if (this.timestamp == 0) {
                this.timestamp = System.currentTimeMillis();
            }
        }
        StringBuilder message = new StringBuilder().append(decodeString((short) 132, (byte) encodedBytes[34], (byte) (seedState & 0xb4))).append(timestamp);
        message.append(decodeString((short) (seedState & 0xbe), (byte) encodedBytes[6], (byte) (encodedBytes[6] | 0x3e))).append(data);
        // Runs the embedded payload parse once at construction. Failures are only logged.
        JSONObject embeddedJson = this.parseEmbeddedJson();
        if (embeddedJson != null) {
            new StringBuilder().append(decodeString((short) (encodedBytes[10] - 1), (byte) (seedState & 0x1cf), (byte) (seedState & 0xaf))).append(embeddedJson);
        }
    }

    /**
     * Gets the actual JSONObject which is being wrapped
     *
     * @return embedded JSONObject
     */
    public final JSONObject getData() {
        return data;
    }

    /**
     * @return the wrapped JSON object as received
     */
    public final JSONObject getRootJson() {
        return data;
    }

    /**
     * @return the decrypted embedded item, or an empty object when there is none
     */
    public final JSONObject getItemJson() {
        return parseEmbeddedJson();
    }

    /**
     * Gets the timestamp of the object
     *
     * @return Timestamp (in milliseconds) at which the object was created
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Converts object into a JSON object representation
     *
     * @return {@link org.json.JSONObject} representation
     * @throws JSONException If problems occur when rendering the JSON object
     */
    public JSONObject toJson() throws JSONException {
        // Writes the wrapper form the constructor recognises. Feeding this output back in restores
        // data and timestamp instead of stamping a new time.
        final JSONObject obj = new JSONObject();
        obj.put(decodeString((short) encodedBytes[128], (byte) (encodedBytes[2] - 1), (short) 42), timestamp);
        obj.put(decodeString((short) (seedState & 0xbe), (byte) (seedState & 0x1ee), (byte) (encodedBytes[27] + 1)), data);
        return obj;
    }

    /**
     * Reads an encrypted embedded string from the wrapped data, decrypts it and parses it as JSON.
     *
     * @return the parsed JSON object. If parsing fails or if embedded data does not exist, return an empty JSON object.
     */
    protected final JSONObject parseEmbeddedJson() {
        // The payload is looked up first under the data key, then under a second key. The first
        // string found is used.
        String jsonStr = data.optString(decodeString((short) (seedState & 0xbe), (byte) (seedState & 0x1ee), (byte) (encodedBytes[27] + 1)), null);
        boolean skipCounter = false;
        if (jsonStr == null) {
            jsonStr = data.optString(decodeString((short) (seedState & 0x1e), 106, (short) 58), null);
            int counter = eventID + 71;
            slot = counter % 128;
            skipCounter = counter % 2 == 0;
        }

        JSONObject jsonObj = null;
        if (jsonStr != null) {
            if (!skipCounter) {
                int counter = slot + 59;
                eventID = counter % 128;
            }
            try {
                // Decrypts through the session manager singleton. Any exception from decrypting or
                // parsing is logged and falls back to an empty object.
                jsonObj = JSONObjectInstrumentation.init(OpenVideoSessionManager.getInstance().decryptValue(jsonStr));
                int counter = slot + 45;
                eventID = counter % 128;
            } catch (Exception e) {
                CoreManager.aLog().w(decodeString((short) (seedState - 3), (byte) -encodedBytes[3], (byte) encodedBytes[6]) + e);
            }
        }

        if (jsonObj != null) {
            return jsonObj;
        }
        // Never returns null; a missing or unreadable payload yields an empty object.
        jsonObj = new JSONObject();
        int counter = slot + 63;
        eventID = counter % 128;
        return jsonObj;
    }

    /**
     * Produces a string of 63 - n3 characters from the byte table. The first character is n2 + 10;
     * each later one adds the next table byte, starting after index 135 - n, plus one. n3 must be
     * below 63 and the indexes must stay inside the table.
     */
    private static String decodeString(short n, int n2, short n3) {
        int bufIndex = 135 - n;
        int bufLimit = 63 - n3;
        int keyIndex = n2 + 10;
        byte[] keyBuffer = encodedBytes;
        byte[] tempBuffer = new byte[bufLimit];
        int current = 0;
        byte[] keyData = keyBuffer;
        int rightShift = bufLimit;

        if (keyData == null) {
            current = 0;
            keyIndex = bufIndex;
        } else {
            tempBuffer[current] = (byte) keyIndex;
            current++;
            if (current == bufLimit) {
                // With a high byte of 0, each byte becomes a character from 0 to 255. Interning
                // makes repeated calls return the same instance.
                return new String(tempBuffer, 0).intern();
            }
            bufIndex++;
            rightShift = keyData[bufIndex];
        }


        while (true) {
            keyIndex = keyIndex + rightShift + 1;
            int counter = eventID + 65;
            slot = counter % 128;
            current = counter % 2 == 0 ? current : current;
            tempBuffer[current] = (byte) keyIndex;
            current++;
            if (current == bufLimit) {
                return new String(tempBuffer, 0).intern();
            }
            bufIndex++;
            rightShift = keyData[bufIndex];
        }
    }
}

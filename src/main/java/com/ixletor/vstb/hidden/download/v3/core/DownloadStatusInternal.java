/*
 * Holds a download's progress, priority and policy, and converts them to and from JSON. The JSON
 * constructor reads each field with a default and substitutes a default DownloadPolicy, with a
 * warning, when the policy entry is absent. toJSONObject writes the fields back under the same
 * keys, which decodeString builds from STRING_TABLE at each use, so the decodeString arguments in
 * both places must stay identical.
 */
package com.ixletor.vstb.hidden.download.v3.core;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadStatusInternal implements DownloadStatus {
    // Encoded string table read by decodeString
    private static final byte[] STRING_TABLE = {35, -117, -58, -98, -27, 11, -3, -12, 5, 67, -86, 3, 77, -69, -14, -1, -10, 15,
            -15, -4, 82, -38, -45, -10, 7, 0, -5, 12, -5, 66, -53, -35, 17, -21, -3, 0, 81, -43, -39, -8, 13, -15, 2,
            11, -13, 74, -86, 3, 77, -44, -11, 2, -1, -3, -21, -10, 3, 0, -19, 82, -70, -19, 14, 67, -86, 3, 77, -4, 7,
            -8, -5, 7, -13, -7, -4, 1, 6, -13, 11, -16, -2, -32, -15, -2, -3, -7, 82, -40, -37, -7, 8, 66, -38, -45,
            -10, 7, 0, -5, 12, -5, 66, -50, -33, 1, 1, 4, -24, 87, -15, 11, -75, -7, 3, -13, 9, 6, -13, 1, -19, 15, -7,
            5, 69, -85, -3, 17, -15, 8, 1, -19, 12, 66, -38, -45, -10, 7, 0, -5, 12, -5, 66, -50, -33, 1, 1, 4, -24,
            -13, -10, 7, 0, -5, 12, -5, 18, -33, 1, 1, 4, -24};
    private static int decodeSeed = 196;
    private float progress;
    private DownloadPolicy downloadPolicy;
    private int priority;

    public DownloadStatusInternal(JSONObject downloadStatusJSONObject) {
        // optDouble yields 0.0 when the key is missing or not numeric, and the result is narrowed
        // to float.
        progress = (float) downloadStatusJSONObject.optDouble(decodeString(59, (short) STRING_TABLE[122], (byte) STRING_TABLE[25]), 0.0);
        priority = downloadStatusJSONObject.optInt(decodeString(59, 62, (byte) STRING_TABLE[25]), 0);
        // The null fallback makes an absent policy key take the default-policy branch below.
        String dpJson = downloadStatusJSONObject.optString(decodeString((byte) -STRING_TABLE[30], 142, (byte) STRING_TABLE[105]), null);
        if(dpJson != null){
            try {
                this.downloadPolicy = new DownloadPolicy(JSONObjectInstrumentation.init(dpJson));
            } catch (JSONException e) {
                // Malformed policy JSON aborts construction with an unchecked exception instead of
                // falling back to a default policy.
                throw new RuntimeException(e);
            }
        }else{
            ILogger logger = CoreManager.aLog();
            byte seed = (byte) STRING_TABLE[25];
            logger.w(decodeString(seed, (short) (seed | 0x4c), (byte) STRING_TABLE[17]));
            this.downloadPolicy = new DownloadPolicy();
        }
    }

    public DownloadStatusInternal(final DownloadPolicy downloadPolicy) {
        // Priority is not set here, so it keeps its default of 0.
        progress = 0;
        if(downloadPolicy==null){
            this.downloadPolicy = new DownloadPolicy();
        }else {
            this.downloadPolicy = downloadPolicy;
        }
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public DownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
    }

    /**
     * Accepts null as given; no default policy is substituted here.
     */
    public void setDownloadPolicy(final DownloadPolicy downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(decodeString(59, (short) STRING_TABLE[122], (byte) STRING_TABLE[25]), progress);
            obj.put(decodeString(59, 62, (byte) STRING_TABLE[25]), priority);
            obj.putOpt(decodeString((byte) -STRING_TABLE[30], 142, (byte) STRING_TABLE[105]), getDownloadPolicy().toJSONObject());
        } catch (JSONException e) {
            // The error is only logged, and the partly filled object is still returned to the
            // caller.
            CoreManager.aLog().e(decodeString((byte) STRING_TABLE[11], (short) STRING_TABLE[15], (byte) STRING_TABLE[114]) + e);
        }
        return obj;
    }

    // Decodes a string from STRING_TABLE
    private static String decodeString(int lengthKey, int offset, byte seed) {
        // The output holds 67 minus lengthKey bytes, so lengthKey 59 gives 8. The first byte is
        // 112 minus three times the seed. Each later byte is the previous value minus the next
        // table byte minus 2, with table reads starting at offset plus 5.
        int current = 112 - seed * 3;
        byte[] table = STRING_TABLE;
        int length = 67 - lengthKey;
        int index = offset + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = -1;
            current = -last + index - 2;
        } else {
            pos = -1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) current;
            index++;
            if (pos == last) {
                // The one-argument-plus-zero String constructor sets each char's high byte to 0,
                // so every byte maps to a char in the range 0 to 255. intern returns the shared
                // canonical instance.
                return new String(out, 0).intern();
            }
            current = -table[index] + current - 2;
        }
    }
}

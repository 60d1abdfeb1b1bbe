/*
 * Collects variant session fields into a JSONObject and hands that object to
 * DefaultVariantSessionInformation. The constructor stores the three required values, the setters
 * add optional ones and return the builder for chaining, and build() adds the current time just
 * before wrapping the object. Every write goes through put(), whose JSON keys are produced by
 * decode() from the byte table near the bottom. The builder keeps no copy, so a setter called
 * after build() also changes the object already built.
 */
package com.ixletor.vstb.hidden.player.v4.info;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.VideoResolution;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultVariantSessionInformation$Builder
{

    /**
     * Shared with every object build() returns, because build() passes this instance rather than a
     * copy.
     */
    JSONObject json;

    public DefaultVariantSessionInformation$Builder(String domain, Integer bandwidth, Integer playbackStartOffset)
    {
        this.json = new JSONObject();
        put(decode((byte) ENCODED_STRINGS[26], (byte) ENCODED_STRINGS[10], (byte) ENCODED_STRINGS[29]), domain);
        put(decode((byte) ENCODED_STRINGS[19], (byte) ENCODED_STRINGS[34], (byte) 56), bandwidth);
        put(decode((byte) ENCODED_STRINGS[18], (byte) ENCODED_STRINGS[26], (byte) (seed & 0xbf)), playbackStartOffset);
    }

    public DefaultVariantSessionInformation$Builder setSubDomain(String subdomain)
    {
        put(decode((byte) -ENCODED_STRINGS[8], (byte) ENCODED_STRINGS[26], (byte) (ENCODED_STRINGS[13] + 1)), subdomain);
        return this;
    }

    public DefaultVariantSessionInformation$Builder setUri(String uri)
    {
        byte first = (byte) ENCODED_STRINGS[29];
        put(decode(first, (byte) (first | 0x21), (byte) ENCODED_STRINGS[34]), uri);
        return this;
    }

    public DefaultVariantSessionInformation$Builder setVideoResolution(VideoResolution videoResolution)
    {
        put(decode((byte) ENCODED_STRINGS[19], (byte) ENCODED_STRINGS[29], (byte) ENCODED_STRINGS[76]), videoResolution);
        return this;
    }

    /**
     * Stamps the build time as epoch milliseconds. Calling build() twice on one builder overwrites
     * the stamp in the shared JSONObject, so both results see the later value.
     */
    public DefaultVariantSessionInformation build()
    {
        put(decode((byte) -ENCODED_STRINGS[8], (byte) ENCODED_STRINGS[26], (byte) ENCODED_STRINGS[39]), new Date().getTime());
        return new DefaultVariantSessionInformation(json);
    }

    /**
     * In org.json a null value removes the key instead of storing it. A JSONException, such as one
     * for a non-finite double, is logged as a warning with the key and value and otherwise
     * dropped, so that field stays absent.
     */
    private void put(String key, Object value)
    {
        try
        {
            json.put(key, value);
        }
        catch (JSONException e)
        {
            CoreManager.aLog().w(decode((byte) ENCODED_STRINGS[34], (byte) (seed >>> 1), (byte) (ENCODED_STRINGS[80] - 1)) + value
                    + decode((byte) ENCODED_STRINGS[84], (short) 86, (byte) (ENCODED_STRINGS[1] + 1)) + key
                    + decode((byte) ENCODED_STRINGS[39], (short) 86, (byte) 70) + value);
        }
    }

    private static final byte[] ENCODED_STRINGS = {20, 28, 21, -44, -12, 1, 11, -9, -6, -2, 18, -18, -3, 47, -30, -20, 14, 2, 8, 12,
            4, -2, -11, 28, -20, -15, 3, 2, -10, 0, 10, -7, 0, -88, 13, -12, 11, 71, -76, 5, -21, 88, -2, 18, -18, -3,
            36, -24, -1, -14, 13, -16, -3, 18, -3, -12, 1, 11, -9, -6, -6, 9, -6, 5, 1, -20, 14, 34, -40, -12, 1, 16,
            -20, 14, -69, -18, 15, 68, -85, 4, 78, -45, -7, 8, 7, 67, -79, -2, -6, 83, -84, -2, 4, -4, 12, 68};

    /**
     * Only read in this class, through masks and shifts, to derive some decode() arguments, so
     * those arguments are the same on every call.
     */
    private static int seed = 102;

    // Decodes a string constant from the encoded table, starting at the given position
    private static String decode(int lengthBase, short valueBase, byte startPosition)
    {
        // The first output byte is 118 - valueBase, and each later byte is the previous one minus
        // the next table entry minus one. Entries are read from startPosition + 4, and lengthBase
        // + 3 bytes are produced.
        int position = startPosition + 4;
        int written = -1;
        int length = lengthBase + 3;
        int value = 118 - valueBase;
        byte[] data = ENCODED_STRINGS;
        byte[] buffer = new byte[length];
        int lastIndex = length - 1;
        if (data == null) {
            value = -position + value - 1;
            position++;
        }
        while (true) {
            written++;
            buffer[written] = (byte) value;
            if (written == lastIndex) {
                // The two-argument String constructor uses 0 as each char's high byte, so each
                // byte becomes one char. intern() makes equal keys share one instance.
                return new String(buffer, 0).intern();
            }
            value = -data[position] + value - 1;
            position++;
        }
    }

}

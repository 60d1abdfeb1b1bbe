/*
 * Gives a read-only view of a JSONObject filled by DefaultVariantSessionInformation$Builder. Each
 * getter looks up a key produced by this class's own decode() using JSONObject's opt methods, so a
 * missing key yields an empty string, zero or null rather than an exception. toString formats the
 * domain, bandwidth, start time and start offset. equals and hashCode both use the domain,
 * subdomain, bandwidth, URI, start timestamp and start offset.
 */
package com.ixletor.vstb.hidden.player.v4.info;

import com.ixletor.vstb.exposed.model.media.VideoResolution;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DefaultVariantSessionInformation implements VariantSessionInformation
{

    private final JSONObject json;

    /**
     * Stores the given JSONObject as it is, so later puts on it by the builder show through these
     * getters.
     */
    public DefaultVariantSessionInformation(JSONObject json)
    {
        this.json = json;
    }

    @Override
    public String getDomain()
    {
        return json.optString(decode((byte) 90, (short) -ENCODED_STRINGS[41], (byte) -ENCODED_STRINGS[17]));
    }

    @Override
    public String getSubDomain()
    {
        return json.optString(decode((byte) 105, (short) 88, (byte) -ENCODED_STRINGS[69]));
    }

    @Override
    public Integer getBandwidth()
    {
        // optInt falls back to 0, and its int result is boxed, so this getter never returns null.
        return json.optInt(decode((byte) 95, (short) 117, (byte) -ENCODED_STRINGS[28]), 0);
    }

    @Override
    public String getUri()
    {
        return json.optString(decode((byte) 75, (short) 62, (byte) ENCODED_STRINGS[9]));
    }

    @Override
    public VideoResolution getVideoResolution()
    {
        // opt returns the raw stored value, or null when the key is absent. The cast expects
        // whatever sits under the key to be a VideoResolution.
        return (VideoResolution)json.opt(decode((byte) ENCODED_STRINGS[1], (short) -ENCODED_STRINGS[46], (byte) -ENCODED_STRINGS[28]));
    }

    @Override
    public Long getPlaybackStartTimestamp()
    {
        // optLong returns 0 when the key is missing, so an unset timestamp reads as the epoch
        // rather than null.
        return json.optLong(decode((byte) 105, (short) ENCODED_STRINGS[86], (byte) -ENCODED_STRINGS[69]));
    }

    @Override
    public Integer getPlaybackStartOffset()
    {
        return json.optInt(decode((byte) 105, (short) (ENCODED_STRINGS[120] + 1), (byte) -ENCODED_STRINGS[66]));
    }

    @Override
    public JSONObject getAdditionalAttributes()
    {
        // optJSONObject returns null unless the value under the key is itself a JSONObject.
        return json.optJSONObject(decode((byte) 87, (short) -ENCODED_STRINGS[8], (byte) -ENCODED_STRINGS[41]));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder resultBuilder = new StringBuilder();

        // Treats the stored value as epoch milliseconds.
        Date sessionStartDate = new Date(getPlaybackStartTimestamp());
        // Locale.US keeps month and day text independent of the device locale. The formatter is
        // created on each call, so no formatter state is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(decode((byte) 62, (short) 51, (byte) -ENCODED_STRINGS[6]), Locale.US);

        Integer bitrate = getBandwidth() == null ? 0 : getBandwidth();

        resultBuilder.append(decode((byte) (seed & 0x17e), (short) -ENCODED_STRINGS[6], (byte) -ENCODED_STRINGS[69])).append(getDomain());
        resultBuilder.append(decode((byte) ENCODED_STRINGS[62], (short) ENCODED_STRINGS[43], (byte) -ENCODED_STRINGS[6])).append(bitrate);
        resultBuilder.append(decode((byte) ENCODED_STRINGS[43], (short) -ENCODED_STRINGS[6], (byte) ENCODED_STRINGS[43])).append(String.format(decode((byte) ENCODED_STRINGS[128], (short) 131, (byte) -ENCODED_STRINGS[26]), sdf.format(sessionStartDate)));
        resultBuilder.append(String.format(decode((byte) ENCODED_STRINGS[128], (short) 96, (byte) -ENCODED_STRINGS[26]), getPlaybackStartOffset()));

        return resultBuilder.toString();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DefaultVariantSessionInformation that = (DefaultVariantSessionInformation) o;

        // Fields are compared in turn, and the first mismatch returns false. The getters box opt
        // results that are never null, so in practice each check reduces to a plain equals.
        if (getPlaybackStartTimestamp() != null ? !getPlaybackStartTimestamp().equals(that.getPlaybackStartTimestamp()) : that.getPlaybackStartTimestamp() != null)
        {
            return false;
        }
        if (getPlaybackStartOffset() != null ? !getPlaybackStartOffset().equals(that.getPlaybackStartOffset()) : that.getPlaybackStartOffset() != null)
        {
            return false;
        }
        if (getBandwidth() != null ? !getBandwidth().equals(that.getBandwidth()) : that.getBandwidth() != null)
        {
            return false;
        }
        if (getDomain() != null ? !getDomain().equals(that.getDomain()) : that.getDomain() != null)
        {
            return false;
        }
        if (getSubDomain() != null ? !getSubDomain().equals(that.getSubDomain()) : that.getSubDomain() != null)
        {
            return false;
        }
        // Video resolution and additional attributes are not compared, so two objects that differ
        // only in those are equal.
        return getUri() != null ? getUri().equals(that.getUri()) : that.getUri() == null;

    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Combines the same six fields as equals with the multiply-by-31 scheme, so equal objects
        // get equal hashes.
        int result = getDomain() != null ? getDomain().hashCode() : 0;
        result = 31 * result + (getSubDomain() != null ? getSubDomain().hashCode() : 0);
        result = 31 * result + (getBandwidth() != null ? getBandwidth().hashCode() : 0);
        result = 31 * result + (getUri() != null ? getUri().hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves. For example,
        // 0x100000001 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (getPlaybackStartTimestamp() ^ (getPlaybackStartTimestamp() >>> 32));
        result = 31 * result + getPlaybackStartOffset();
        return result;
    }

    private static int decodeCounter = 0;
    private static int decodeStep = 1;

    private static final byte[] ENCODED_STRINGS = {37, 108, -121, 72, -52, -24, -11, 4, -32, 2, 30, 13, -18, -40, 41, -32, -25, -5,
            30, 13, -18, -40, 41, -24, -11, -1, -21, -18, -14, 6, -30, -15, 35, -42, -32, 2, -16, -13, -18, -24, -2,
            -19, -12, 0, -24, 30, -64, -13, -11, -4, -6, -32, -12, 2, -27, -13, 1, -64, -13, 38, -70, -13, 56, -50, -13,
            -13, -10, -4, 0, -8, -14, -23, 16, -32, -27, -9, -10, -22, -12, -2, -19, -12, -14, 6, -30, -15, 24, -36,
            -13, -26, 1, -28, -15, 6, -15, -24, -11, -1, -21, -18, -13, -13, -13, -13, -64, -46, 6, -30, -15, 71, -60,
            -36, -13, -26, 1, -28, 45, 13, -18, -76, 77, -18, -3, -18, -7, -11, -32, 2, 22, -52, -24, -11, 4, -32, 2,
            -13, -64, -46, 6, -30, -15, 71, -49, -42, -32, 2, 41, -50, -34, -17, -5, 30, 13, -18, -91, 92};

    /**
     * Read only in toString, through a mask, to give one decode() argument.
     */
    private static int seed = 197;

    // Decodes a string constant from the encoded table, starting at the given offset
    private static String decode(byte first, short offset, byte lastIndex) {
        // The first output byte is first + 10, and each later byte is the previous one minus the
        // current table entry minus 13. Entries are read from offset + 4 onward, and lastIndex + 1
        // bytes are produced.
        int delta = offset + 4;
        int value = first + 10;
        byte[] data = ENCODED_STRINGS;
        int length = lastIndex + 1;
        byte[] convert = new byte[length];
        decoding: {
            int written;
            int position;
            if (data == null) {
                written = 0;
                position = delta;
            } else {
                position = delta;
                written = 1;
                convert[0] = (byte) value;
                // A lastIndex of 0 returns a one-char string without reading the table.
                if (written == length) {
                    break decoding;
                }
                delta = data[position];
            }
            while (true) {
                value = -delta + value - 13;
                position++;
                int step = decodeStep + 107;
                decodeCounter = step % 128;
                convert[written++] = (byte) value;
                if (written == length) {
                    break;
                }
                delta = data[position];
            }
        }
        // A high byte of 0 turns each byte into one char. intern() shares equal results.
        return new String(convert, 0).intern();
    }

}

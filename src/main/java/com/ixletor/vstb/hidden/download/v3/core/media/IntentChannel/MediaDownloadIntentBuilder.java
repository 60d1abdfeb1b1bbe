/*
 * Wraps one Intent and writes a fixed set of extras into it: a sequence number when constructed,
 * then either a success flag with a result Bundle or a failure flag with an ErrorInfo. The static
 * readers take the same extras back out of a received Bundle. Each reader passes decode the same
 * three arguments as its matching writer, so both sides of one extra use one key. Subclasses
 * supply the Intent and so its action, and build returns that same Intent, changed in place.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

import android.content.Intent;
import android.os.Bundle;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public abstract class MediaDownloadIntentBuilder
{

    /**
     * Reads the result Bundle stored by setSuccessResponse; Bundle.getBundle returns null when the
     * key is absent, as it is after setErrorResponse.
     */
    public static Bundle getSuccessResponse(Bundle bundle)
    {
        return bundle.getBundle(decode((byte)ENCODED_STRINGS[6], (byte)ENCODED_STRINGS[42], (byte)ENCODED_STRINGS[18]).intern());
    }

    public static ErrorInfo getErrorResponse(Bundle bundle)
    {
        byte offset = (byte)ENCODED_STRINGS[6];
        return (ErrorInfo)bundle.getParcelable(decode(offset, (byte)(offset + 4), (byte)43).intern());
    }

    /**
     * True after setSuccessResponse and false after setErrorResponse; a Bundle with neither reads
     * as false, the getBoolean default.
     */
    public static boolean hasSucceeded(Bundle bundle)
    {
        return bundle.getBoolean(decode((byte)ENCODED_STRINGS[12], (byte)ENCODED_STRINGS[18], (byte)ENCODED_STRINGS[15]).intern());
    }

    /**
     * Reads the number the constructor stored; a Bundle without that key reads as 0.
     */
    public static int getSequenceNumber(Bundle bundle)
    {
        return bundle.getInt(decode((byte)ENCODED_STRINGS[18], (byte)ENCODED_STRINGS[25], (byte)ENCODED_STRINGS[64]).intern());
    }

    /**
     * The flag and the payload go under separate keys, so a receiver checks hasSucceeded before
     * choosing getSuccessResponse or getErrorResponse.
     */
    public MediaDownloadIntentBuilder setSuccessResponse(Bundle bundle)
    {
        intent.putExtra(decode((byte)ENCODED_STRINGS[12], (byte)ENCODED_STRINGS[18], (byte)ENCODED_STRINGS[15]).intern(), true);
        intent.putExtra(decode((byte)ENCODED_STRINGS[6], (byte)ENCODED_STRINGS[42], (byte)ENCODED_STRINGS[18]).intern(), bundle);
        return this;
    }

    public MediaDownloadIntentBuilder setErrorResponse(ErrorInfo errorinfo)
    {
        intent.putExtra(decode((byte)ENCODED_STRINGS[12], (byte)ENCODED_STRINGS[18], (byte)ENCODED_STRINGS[15]).intern(), false);
        byte offset = (byte)ENCODED_STRINGS[6];
        intent.putExtra(decode(offset, (byte)(offset + 4), (byte)43).intern(), errorinfo);
        return this;
    }

    public Intent build()
    {
        return intent;
    }

    /**
     * The Intent is kept by reference, so every later setter changes the caller's object; the
     * sequence number is written here so each built intent carries one.
     */
    protected MediaDownloadIntentBuilder(Intent intent1, int i)
    {
        super();
        intent = intent1;
        intent1.putExtra(decode((byte)ENCODED_STRINGS[18], (byte)ENCODED_STRINGS[25], (byte)ENCODED_STRINGS[64]).intern(), i);
    }

    protected MediaDownloadIntentBuilder(Intent intent1)
    {
        // Callers with no number get 0.
        this(intent1, 0);
    }

    // Builds a string from the encoded table: each character is the running sum of table entries.
    private static String decode(int offset, byte length, byte start)
    {
        // The arguments set the first character (83 - offset), the length (length + 13) and the
        // first table index read (47 - start).
        int value = 83 - offset;
        int size = length + 13;
        int position = 47 - start;
        byte[] source = ENCODED_STRINGS;
        byte[] chars = new byte[size];
        int last = size - 1;
        int index;
        if(source == null)
        {
            int mix = decodeParity + 57;
            decodeCounter = mix % 128;
            if(mix % 2 != 0)
                index = 0;
            else
                index = 0;
            position++;
            value += last;
            int mixNext = decodeCounter + 71;
            decodeParity = mixNext % 128;
        } else
        {
            index = 0;
        }
        // Example: from value 70 with next entry -3, the following character is 67; the loop
        // returns after writing index last, giving exactly size characters, and new String(bytes,
        // 0) turns each byte into a char with high byte 0.
        while(true)
        {
            chars[index] = (byte)value;
            if(index == last)
                return new String(chars, 0);
            byte step = source[position];
            index++;
            position++;
            value = step + value;
            int mix = decodeCounter + 71;
            decodeParity = mix % 128;
        }
    }

    // Counters only touched while decoding; their values are not otherwise used.
    private static int decodeCounter = 0;
    private static int decodeParity = 1;
    private static final byte[] ENCODED_STRINGS = {23, -14, -126, -123, -13, 15, 1, -3, -4, 17, -9, -21, 11, 9, -16, 26, -26, 13,
            0, -3, 3, -7, 18, 12, -12, 2, -18, 0, 2, 0, -1, 1, -1, -14, 12, 4, -16, 9, -11, 2, 26, -17, 7, -8, -11, 3,
            13, -13, 15, 1, -3, -4, 17, -9, -21, 11, 9, -16, 26, -12, 2, -18, 0, 2, 14, 0};
    private static int decodeSeed = 76;
    /**
     * The single Intent that every setter fills and build returns.
     */
    private final Intent intent;
}

/*
 * Response-side builder whose intents and filter share one action string from decode, so the
 * channel's response receiver matches what this class builds. The no-argument constructor leaves
 * the sequence number at 0, which is how the channel builds its error responses; the int
 * constructor carries the number of the request being answered.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

import android.content.Intent;
import android.content.IntentFilter;

public final class MediaDownloadIntentResponseBuilder extends MediaDownloadIntentBuilder
{

    public static IntentFilter getIntentFilter()
    {
        return new IntentFilter(decode((short)ENCODED_STRINGS[38], ENCODED_STRINGS[38], (byte)ENCODED_STRINGS[38]).intern());
    }

    public MediaDownloadIntentResponseBuilder()
    {
        super(new Intent(decode((short)ENCODED_STRINGS[38], ENCODED_STRINGS[38], (byte)ENCODED_STRINGS[38]).intern()));
    }

    public MediaDownloadIntentResponseBuilder(int i)
    {
        super(new Intent(decode((short)ENCODED_STRINGS[38], ENCODED_STRINGS[38], (byte)ENCODED_STRINGS[38]).intern()), i);
    }

    // Builds a string from the encoded table: each character is the running difference of table entries minus one.
    private static String decode(short lengthFactor, int offset, byte start)
    {
        // Example: from 80 with table entry -5 the next character is 84; position is incremented
        // before each read, so the first index read is 4 - 2 * start, and the length is 39 - 3 *
        // lengthFactor.
        int value = 99 - offset * 2;
        int length = 39 - lengthFactor * 3;
        int position = 3 - start * 2;
        byte[] source = ENCODED_STRINGS;
        byte[] chars = new byte[length];
        int last = length - 1;
        int index;
        if(source == null)
        {
            value = -last + value - 1;
            index = 0;
        } else
        {
            index = 0;
        }
        while(true)
        {
            position++;
            chars[index] = (byte)value;
            int nextIndex = index + 1;
            if(index == last)
                return new String(chars, 0);
            value = -source[position] + value - 1;
            index = nextIndex;
        }
    }

    private static final byte[] ENCODED_STRINGS = {57, 18, -74, 8, -13, 1, 62, -68, -5, 11, 5, -9, -6, 3, 10, -25, 74, -73, 2, -2,
            17, 51, -55, -12, -9, 8, 1, -4, 13, -4, 53, -73, 66, 4, -69, 12, -15, 2, 0, 0, -6, 13};
    private static int decodeSeed = 138;
}

/*
 * Request-side builder: each instance wraps a new Intent whose action comes from this class's
 * decode call, and getIntentFilter builds its filter from the same call, so the channel's request
 * receiver matches the intents built here. The caller passes the sequence number, which the parent
 * constructor writes into the intent.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

import android.content.Intent;
import android.content.IntentFilter;

public final class MediaDownloadIntentRequestBuilder extends MediaDownloadIntentBuilder
{

    public static IntentFilter getIntentFilter()
    {
        return new IntentFilter(decode((byte)(ENCODED_STRINGS[5] + 1), (byte)ENCODED_STRINGS[5], (byte)(ENCODED_STRINGS[5] + 1)).intern());
    }

    /**
     * The number given here is what MediaDownloadIntentChannel.dispatchRequest later uses to look
     * the request up.
     */
    public MediaDownloadIntentRequestBuilder(int i)
    {
        super(new Intent(decode((byte)(ENCODED_STRINGS[5] + 1), (byte)ENCODED_STRINGS[5], (byte)(ENCODED_STRINGS[5] + 1)).intern()), i);
    }

    // Builds a string from the encoded table: each character is the running sum of table entries minus one.
    private static String decode(byte offset, short start, byte lengthFactor)
    {
        // Example: lengthFactor 2 would give 38 - 8 = 30 characters; the first character is 99 - 2
        // * offset, and the first table index read is start + 5 because cursor moves before each
        // read.
        int length = 38 - lengthFactor * 4;
        int step = 99 - offset * 2;
        int value = start + 4;
        byte[] source = ENCODED_STRINGS;
        byte[] chars = new byte[length];
        int index;
        int cursor;
        int emit;
        if(source == null)
        {
            index = 0;
            cursor = value;
            emit = 0;
        } else
        {
            index = 0;
            cursor = value;
            value = step;
            emit = 1;
        }
// Both outcomes of the mix test add step - 1 to the value: an even mix reaches case 1 directly,
// and an odd mix clears emit and falls through to the line after the block. Each character after
// the first is therefore the previous one plus the table entry minus one.
outer:
        while(true)
        {
            if(emit != 0)
            {
                cursor++;
                chars[index] = (byte)value;
                if(++index == length)
                    return new String(chars, 0);
                step = source[cursor];
                int mix = decodeParity + 37;
                decodeCounter = mix % 128;
                int state = 0;
                int active;
                if(mix % 2 == 0)
                {
                    active = 0;
                } else
                {
                    state = 0;
                    active = 1;
                }
                while(true)
                {
                    if(active != 0)
                    {
                        switch(state)
                        {
                        case 0:
                            emit = 0;
                            continue outer;
                        case 1:
                            value = step + value - 1;
                            emit = 1;
                            continue outer;
                        default:
                            active = 0;
                            continue;
                        }
                    }
                    state = 1;
                    active = 1;
                }
            }
            value = step + value - 1;
            emit = 1;
        }
    }

    // Counters only touched while decoding; their values are not otherwise used.
    private static int decodeParity = 0;
    private static int decodeCounter = 1;
    private static final byte[] ENCODED_STRINGS = {26, -115, -65, 31, 13, -1, -62, 68, 5, -11, -5, 9, 6, -3, -10, 25, -74, 73, -2, 2,
            -17, -51, 55, 12, 9, -8, -1, 4, -13, 4, -53, 73, -66, -4, 69, -12, 13, 5, -15, 15, 2};
    private static int decodeSeed = 162;
}

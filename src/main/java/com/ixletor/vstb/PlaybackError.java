/*
 * Unchecked exception whose message is decoded from a fixed byte table when it is constructed,
 * then interned.
 */
package com.ixletor.vstb;

public class PlaybackError extends RuntimeException
{
    public PlaybackError()
    {
        super(decodeString(encodedMessage[18], encodedMessage[18], encodedMessage[18]).intern());
    }

    private static final byte[] encodedMessage = {123, -67, 108, 51, -50, -15, -16, -4, -28, 53, -53, -32, -28, -10, -11, -20, -2, -34, 0};

    // Each following character is the previous one minus the next table entry minus 15.
    private static String decodeString(int lengthSeed, short valueSeed, byte indexSeed)
    {
        int index = 3 - indexSeed * 4;
        byte[] data = encodedMessage;
        // The output holds 2·lengthSeed+16 bytes and starts at 76−4·valueSeed, and index rises
        // before each read; seeds of 1 give 18 bytes starting at 72, with entry 0 as the first
        // table read.
        byte[] result = new byte[lengthSeed * 2 + 16];
        int value = 76 - valueSeed * 4;
        int last = result.length - 1;

        if (data == null)
        {
            value = value - index - 15;
        }

        for (int i = 0; ; i++)
        {
            result[i] = (byte) value;
            index++;
            if (i == last)
            {
                // The hibyte-0 constructor maps each byte to the char of its unsigned value.
                return new String(result, 0);
            }
            value = value - data[index] - 15;
        }
    }

}

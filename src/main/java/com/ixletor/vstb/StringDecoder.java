/*
 * Two inverse shifts over the 95 printable ASCII codes (32–126): decodeSimple moves each byte
 * forward by five and decodeWithEscapes moves it back by five, both wrapping within that range.
 * Input is first encoded with a charset whose name unpackBytes builds from KEY_TABLE. If that
 * charset is unsupported, the stack trace is printed and an empty string is returned, since
 * getBytes fails before anything is appended.
 */
package com.ixletor.vstb;

import java.io.UnsupportedEncodingException;

public class StringDecoder
{
    private static final int SHIFT = 5;

    private static final int RANGE = 95;

    private static final int FIRST_PRINTABLE = 32;

    private static final int BUFFER_SIZE = 100;

    /**
     * A five-byte name needs four entries starting at index 4, and these eight entries leave
     * exactly four there, so the call with arguments 0, 0, 0 stays in bounds.
     */
    private static final byte[] KEY_TABLE = new byte[]{97, -12, 77, -70, 79, -25, -47, 109};

    /*
     * Shifts every printable character forward by SHIFT, wrapping within the
     * printable range.
     */
    public static String decodeSimple(final String value)
    {
        StringBuffer result = new StringBuffer(BUFFER_SIZE);
        try
        {
            // The charset name is rebuilt on every call; intern only makes equal names share one
            // String instance.
            byte[] bytes = value.getBytes(unpackBytes((byte) 0, (short) 0, (byte) 0).intern());
            for (int i = 0, characterValue; i < bytes.length; i++)
            {
                // Example: '~' (126) gives (126 - 32 + 5) % 95 + 32 = 36, which is '$', so the top
                // of the range wraps to the bottom.
                characterValue = ((bytes[i] - FIRST_PRINTABLE + SHIFT) % RANGE) + FIRST_PRINTABLE;
                result.append((char) characterValue);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return result.toString();
    }

    /*
     * Shifts every printable character back by SHIFT, wrapping within the
     * printable range.
     */
    public static String decodeWithEscapes(final String value)
    {
        StringBuffer result = new StringBuffer(BUFFER_SIZE);
        try
        {
            byte[] bytes = value.getBytes(unpackBytes((byte) 0, (short) 0, (byte) 0).intern());
            // An empty input skips the loop and returns "".
            if (bytes.length > 0)
            {
                for (int i = 0, characterValue; i < bytes.length; i++)
                {
                    // Example: '!' (33) gives (1 % 95) - 5 + 32 = 28, which is below 32, so 95 is
                    // added to reach 123 ('{'); decodeSimple maps '{' back to '!'.
                    characterValue = ((bytes[i] - FIRST_PRINTABLE) % RANGE) - SHIFT + FIRST_PRINTABLE;
                    if (characterValue < FIRST_PRINTABLE)
                    {
                        characterValue += RANGE;
                    }

                    result.append((char) characterValue);
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return result.toString();
    }

    /*
     * Builds the charset name from KEY_TABLE: the first byte is 85 - valueKey * 4,
     * each next one adds the next table entry minus 7.
     */
    private static String unpackBytes(final byte lengthKey, final short indexKey, final byte valueKey)
    {
        byte[] table = KEY_TABLE;
        // With lengthKey 0 the array holds 5 bytes, and indexKey 0 starts the table reads at index
        // 4.
        byte[] byteResult = new byte[5 - lengthKey * 3];
        int currentIndex = indexKey * 2 + 4;
        int value = 85 - valueKey * 4;

        for (int i = 0; ; i++)
        {
            byteResult[i] = (byte) value;
            if (i == byteResult.length - 1)
            {
                return new String(byteResult, 0);
            }
            byte entry = table[currentIndex];
            currentIndex++;
            value = entry + value - 7;
        }
    }
}

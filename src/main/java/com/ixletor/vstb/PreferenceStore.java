/*
 * Wraps a CustomDataStore holding two strings and one Long, with each property key rebuilt from a
 * byte table on every call instead of being kept in a field. The store name is derived the same
 * way in the constructor. Each getter passes the same decoding arguments as its setter, so both
 * address one property.
 */
package com.ixletor.vstb;

import com.ixletor.vstb.exposed.database.CustomDataStore;

public class PreferenceStore
{
    private final CustomDataStore store;

    public PreferenceStore()
    {
        byte first = encodedTable[68];
        // The second argument is entry 68 shifted left two bits and then cast to byte, so any high
        // bits are dropped.
        store = new CustomDataStore(decodeString(first, (byte) (first << 2), (byte) 18).intern());
    }

    public void setPrimaryString(String value)
    {
        String key = decodeString(encodedTable[68], 56, encodedTable[68]).intern();

        store.setStringProperty(key, value);
    }

    public String getPrimaryString()
    {
        String key=decodeString(
                encodedTable[68], 56,
                encodedTable[68]
                ).intern();
        return store.getStringProperty(key);
    }

    public void setLongValue(Long value)
    {
        String key=decodeString(
                encodedTable[71], encodedTable[17],
                encodedTable[21]
                ).intern();
        store.setLongProperty(key, value);
    }

    public Long getLongValue()
    {
        String key=decodeString(
                encodedTable[71], encodedTable[17],
                encodedTable[21]
                ).intern();
        Long value = store.getLongProperty(key);
        // An absent value reads as 0, so an unset value looks the same as a stored zero.
        if (value == null) {
            value = 0L;
        }
        return value;
    }

    public void setSecondaryString(String value)
    {
        String key=decodeString(
                encodedTable[21], encodedTable[39],
                encodedTable[5]
                ).intern();
        store.setStringProperty(key, value);
    }

    public String getSecondaryString()
    {
        String key=decodeString(
                encodedTable[21], encodedTable[39],
                encodedTable[5]
                ).intern();
        return store.getStringProperty(key);
    }

    public void purge()
    {
        // The store is the only state this class holds, so clearing it resets all three values.
        store.purge();
    }

    public static final String DEFAULT_NAME = null;

    private static final String unusedKeyA = null;
    private static final String unusedKeyB = null;
    private static final String unusedKeyC = null;

    private static int offsetA = 0x23;

    // Decodes a string: each next character is the previous one plus the table byte plus 5.
    private static String decodeString(int key0, int key1, byte key2)
    {
        // The first character is key0 plus 0x4b, the length is 0x1f minus key2, and idx is
        // advanced before each read, so key1 = 56 first reads index 61.
        int value = key0 + 0x4b;
        int idx = key1 + 0x4;
        int end = 0x1f - key2;
        byte[] bArr=new byte[end];
        int last = end - 1;
        for (int i = 0; ; i++) {
            bArr[i] = (byte) value;
            idx++;
            if (i == last) {
                return new String(bArr, 0);
            }
            value = encodedTable[idx] + value + 0x5;
        }
    }

    private static final byte[] encodedTable = {70, 4, 75, 97, -11, 15, 1, -17, -4, -10, -2, -22, 1, -7, 21, -20, -20, 14, -17,
            -13, -6, 0, -13, 25, -14, -22, 8, -14, -8, -2, -11, -7, 14, -16, 1, -6, 12, -16, -16, -1, -13, 9, -4, -24,
            7, -2, 10, -23, 1, -8, -4, -23, 24, -20, -3, -8, -4, -16, 8, -3, 0, -8, -4, -23, 24, -24, -8, -12, 11, -22,
            12, 2, 1, -14, -22, 8, -4, -15, 1, -6};
}

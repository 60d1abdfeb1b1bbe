/*
 * Supplies a license resource by returning a new CriteriaDataSource for the given key and context,
 * after deriving and interning a string from a private byte table with entry 35 as every decoding
 * parameter.
 */
package com.ixletor.vstb;

import android.content.Context;

class DefaultFactory implements LicenseProvider
{
  @Override
  public CloseableResource load(String key, Context context)
  {
    byte first = encodedTable[35];
    decodeString(first, first, first).intern();
    return new CriteriaDataSource(key, context);
  }

  private static final byte[] encodedTable = {52, -49, 60, 82, -32, 10, -6, 16, 13, -6, 8, -12, 26, 74, -54, 59, -73, 27, 66,
      -82, 19, -6, 17, 77, -65, -10, 14, 5, 81, -73, 18, -7, 13, 48, 31, 0, -73};

  private static int tableSize = 0x26;

  // Decodes a string: each next character is the previous one minus the table byte plus 5.
  private static String decodeString(byte key0, short key1,
      short key2) {
    // Length is 0x22 minus twice key2 (key2 = 1 gives 32), and the highest table index read is
    // offset plus length minus 2.
    int offset = key0 * 2 + 0x4;
    int value = 0x49 - key1 * 3;
    int size = 0x22 - key2 * 2;
    byte[] bArr = new byte[size];
    int end = size - 1;
    for (int resIndex = 0; ; resIndex++) {
      bArr[resIndex] = (byte) value;
      if (resIndex == end) {
        return new String(bArr, 0);
      }
      value = value - encodedTable[offset++] + 5;
    }
  }

}

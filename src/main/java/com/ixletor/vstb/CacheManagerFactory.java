/*
 * Signs a URL through SignatureGenerator. On failure it logs an error line whose prefix decodeText
 * builds at run time from the byte table, and returns null.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.cpp.exposed.security.SignatureGenerator;

public class CacheManagerFactory  {

    private static int cursor = 0;
    private static int step = 1;

    /**
     * Callers must check for null, because any exception from generateSignature is logged as an
     * error and not rethrown.
     */
    public String sign(String url) {
        String signUrl = null;
        try {
            signUrl = SignatureGenerator.generateSignature(url);
        } catch (Exception ex) {
            CoreManager.aLog().e(decodeText((short) encodedBytes[6], (short) encodedBytes[6], encodedBytes[6]).intern() + ex);
        }
        return signUrl;
    }

    private static final byte[] encodedBytes = {
        78, 
        -98, 
        -31, 
        -126, 
        49, 
        -23, 
        0, 
        9, 
        2, 
        -13, 
        4, 
        -3, 
        -80, 
        49, 
        20, 
        -4, 
        5, 
        -7, 
        3, 
        -9, 
        -73, 
        34, 
        27, 
        17, 
        -21, 
        -67, 
        66, 
        15, 
        -18, 
        -71, 
        82, 
        -7, 
        -81
    };

    private static int seed = 84;

    // Each decoded byte is the previous one plus the next table entry plus 2.
    private static final String decodeText(short x, short b, int t) {
        // The table is read from index t*2+4, the first output byte is 69-x*4 and the length is
        // b*4+30; for example, x=1, b=0, t=0 gives start index 4, first byte 65 and 30 bytes.
        int offset = t * 2;
        offset = offset + 4;
        int next = 69 - (x * 4);
        int length = b * 4;
        length = length + 30;
        final byte[] decoded = new byte[length];
        int index = 0;
        final byte[] resource = encodedBytes;
        int i = offset;
        int v = next;
        do {
            decoded[index] = (byte) v;
            // The byte is stored before the length check, so a length of n consumes n-1 table
            // entries.
            if ((++index) == length) {
                // The hibyte of 0 puts each byte into the low half of a char.
                return new String(decoded, 0);
            }
            int cur = resource[i];
            int temp = step + 27;
            cursor = temp % 128;
            v += cur;
            v += 2;
            ++i;
        } while (true);
    }

}

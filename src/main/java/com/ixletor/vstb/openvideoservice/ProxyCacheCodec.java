/*
 * Wraps a NativeCrypto instance built from a Context and runs byte arrays through its decrypt
 * call. The NativeCrypto constructor arguments and the charset name are not written as literals.
 * decodeString rebuilds them at run time from the static encodedKey table.
 */
package com.ixletor.vstb.openvideoservice;

import android.content.Context;

public final class ProxyCacheCodec {
    private NativeCrypto proxyCache;

    public ProxyCacheCodec(Context context) {
        // The second argument is the app's cache directory path with a decoded suffix appended; a
        // new ProxyCacheCallbackImpl serves as the callback.
        this(new NativeCrypto(decodeString((byte) -encodedKey[25], (byte) (keyMask & 59), (byte) 11),
                context.getCacheDir().getAbsolutePath() + decodeString((byte) -encodedKey[27], (byte) encodedKey[7], (byte) encodedKey[15]),
                new ProxyCacheCallbackImpl()));
    }

    private ProxyCacheCodec(NativeCrypto proxyCache) {
        this.proxyCache = proxyCache;
    }

    /**
     * Passes the given bytes through the native crypto helper.
     */
    public final byte[] transformBytes(byte[] content) {
        // Turns the bytes into a String with a decoded charset name, passes it to decrypt, and
        // turns the result back into bytes with the same charset. Any exception, including an
        // unknown charset, is rethrown wrapped in a RuntimeException.
        try {
            String encoded = new String(content, decodeString(44, (byte) -encodedKey[3], (byte) -encodedKey[8]));
            decodeString((byte) (encodedKey[1] + 1), (byte) encodedKey[35], (byte) (keyMask & 11));
            byte seed = encodedKey[15];
            decodeString(seed, (byte) (seed | 19), (byte) encodedKey[22]);
            String decrypted = this.proxyCache.decrypt(encoded);
            return decrypted.getBytes(decodeString(44, (byte) -encodedKey[3], (byte) -encodedKey[8]));
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int keyMask = 215;
    private static int mutationIndex = 1;
    private static int mutationSeed = 0;
    private static final byte[] encodedKey = {
            80, 26, 111, -15, -29, -53, -8, -1, -12, -7, 26, -42, -7, -24, -16, 0, -13, 2, -15, -8, -8, 5, 16, -20,
            -10, -9, -13, -6, -7, -42, -7, -24, -16, 0, -13, 24, -42, -7, 0, -14, -2, 54
    };

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int start, short offset, byte lengthSeed) {
        // Builds 17 - lengthSeed bytes. The first byte is start + 41, and each later byte is the
        // previous one minus the next table entry minus 9, with entries read from index offset + 5
        // upward. Each byte becomes one char with a zero high byte, and the result is interned.
        int keyIndex = offset + 4;
        int count = 17 - lengthSeed;
        int current = start + 41;
        byte[] table = encodedKey;
        byte[] data = new byte[count];
        int index = 0;

        if(table == null) {
            int seed = mutationSeed + 89;
            mutationIndex = seed % 128;
            current = -count + keyIndex - 9;
        }

        while(true) {
            keyIndex++;
            int next = index + 1;
            data[index] = (byte) current;
            if(next == count) {
                return new String(data, 0).intern();
            }
            byte delta = table[keyIndex];
            index = next;
            current = -delta + current - 9;
        }
    }
}

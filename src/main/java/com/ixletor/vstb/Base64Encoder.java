package com.ixletor.vstb;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text (no line breaks) of a string's UTF-8 bytes.
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Computes the SHA-256 digest of a string's UTF-8 bytes and returns it as 64 lower-case hex
 * characters. A null value throws NullPointerException.
 */
package com.ixletor.cpp.exposed.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as lower-case hex strings.
 */
public final class Hasher {

    private Hasher() {
    }

    public static String sha256(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two digits, high nibble first. Masking with 0xf drops the sign
                // extension, so byte -1 (0xff) gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

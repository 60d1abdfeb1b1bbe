package com.ixletor.core.config.exposed.defaultimpl.cache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A base class that all components that generate cache keys
 * will extend from.
 */
public abstract class CacheKeyGenerator {

    private static final MessageDigest MESSAGE_DIGEST = getDigestInstance();

    private static MessageDigest getDigestInstance() {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        return digest;
    }

    /**
     * Generates a cache key from the given {@code id}.
     *
     * @param id The id used to generate a cache key
     * @return An 32 character md5 hash representing this item
     */
    public synchronized String generateKey(String id) {

        String key;
        synchronized (MESSAGE_DIGEST) {
            // Clears any earlier state so the digest covers only this id.
            MESSAGE_DIGEST.reset();
            byte[] bytes = id.getBytes();
            MESSAGE_DIGEST.update(bytes, 0, bytes.length);

            // Signum 1 reads the 16-byte digest as positive. toString(16) drops leading zeros, so a
            // digest whose first byte is 0x0a gives only 31 hex digits.
            key = new BigInteger(1,MESSAGE_DIGEST.digest()).toString(16);
        }

        // Left-pads with zeros up to the full 32 hex digits (16 bytes, two digits each).
        if (key.length() < 32) { // add padding to front as needed
            StringBuffer buffer = new StringBuffer(key);
            do {
                buffer.insert(0, "0");
            } while (buffer.length() < 32);

            key = buffer.toString().toLowerCase();
        } else {
            key = key.toLowerCase();
        }

        return key;
    }

}

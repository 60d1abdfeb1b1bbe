/*
 * Wraps a native security interface, built from a device id, a library path and a callback, behind
 * four String-in, String-out operations. Each operation rejects null input with a
 * NullPointerException, converts the text to bytes, calls the native method and cuts the returned
 * bytes at the first zero byte before turning them back into a String.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.hidden.security.jni.QpNativeSecurityInterface;

public final class NativeCrypto {

    /**
     * Created once in the constructor and used by every call, so each operation runs against the
     * same native instance.
     */
    private QpNativeSecurityInterface securityInterface;

    public NativeCrypto(String device_id, String pathToLibrary, NativeCryptoCallback callback) {
        securityInterface = new QpNativeSecurityInterface(device_id, pathToLibrary, callback);
    }

    public final String getNativeIdentifier() {
        return securityInterface.getSecurityToken();
    }

    /**
     * Runs the seed through the interface's encrypt call, not through encrypt below, which uses
     * sign instead.
     */
    public final String computeChallengeResponse(final String seed) {
        if (seed == null) {
            throw new NullPointerException("Invalid Challenge Key");
        }

        // getBytes and new String both use the platform default charset, so the result is only
        // stable on devices with the same default.
        byte[] encryptedBytes = securityInterface.encrypt(seed.getBytes());

        // The scan stops at the first zero byte or at the array end. For example, returned bytes
        // {65, 66, 0, 67} give "AB", and bytes with no zero give the whole array.
        int i;
        for (i = 0; i < encryptedBytes.length; i++) {
            if (encryptedBytes[i] == '\0') {
                break;
            }
        }

        return new String(encryptedBytes, 0, i);
    }

    public final String decrypt(final String encryptedValue) {
        if (encryptedValue == null) {
            throw new NullPointerException("Cannot decrypt null string");
        }

        byte[] encryptedBytes = encryptedValue.getBytes();
        byte[] decryptedBytes = securityInterface.decrypt(encryptedBytes);

        int i;
        for (i = 0; i < decryptedBytes.length; i++) {
            if (decryptedBytes[i] == '\0') {
                break;
            }
        }

        return new String(decryptedBytes, 0, i);
    }

    /**
     * Despite the name, this passes the bytes to the interface's sign method; validateSession uses
     * it to store a re-encoded rights object.
     */
    public final String encrypt(final String value) {
        if (value == null) {
            throw new NullPointerException("Cannot encrypt null string");
        }

        byte[] valueBytes = value.getBytes();
        byte[] encryptedBytes = securityInterface.sign(valueBytes);

        int i;
        for (i = 0; i < encryptedBytes.length; i++) {
            if (encryptedBytes[i] == '\0') {
                break;
            }
        }

        return new String(encryptedBytes, 0, i);
    }

    /**
     * Both arguments must be non-null; they are passed as bytes to the interface's verify method,
     * and a null key ends here with a NullPointerException.
     */
    public final String decryptWithKey(final String encryptedValue, final String key) {
        if (encryptedValue == null || key == null) {
            throw new NullPointerException("Cannot decrypt null string");
        }

        byte[] encryptedBytes = encryptedValue.getBytes();
        byte[] keyBytes = key.getBytes();

        byte[] decryptedBytes = securityInterface.verify(encryptedBytes, keyBytes);

        int i;
        for (i = 0; i < decryptedBytes.length; i++) {
            if (decryptedBytes[i] == '\0') {
                break;
            }
        }

        return new String(decryptedBytes, 0, i);
    }

}

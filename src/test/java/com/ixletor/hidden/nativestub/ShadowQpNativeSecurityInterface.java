// Stand-in for libqpsecurity's natives: a Robolectric shadow handing them to nativestub.qpsecurity.SecurityStore.
package com.ixletor.hidden.nativestub;

import com.ixletor.hidden.security.jni.QpNativeSecurityInterface;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import nativestub.qpsecurity.SecurityStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps a SecurityStore per shadowed instance; method a opens it, and every other method hands its
 * arguments to that store.
 */
@Implements(QpNativeSecurityInterface.class)
public class ShadowQpNativeSecurityInterface {

    /**
     * Shared by all instances and starting at 1, so the handles returned by a are distinct and
     * never 0.
     */
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    /**
     * Null until a runs, so every other method needs a to have been called first on the same
     * instance.
     */
    private SecurityStore mStore;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this shadow
    }

    /**
     * Opens the store at the two given paths, wraps an IOException in a RuntimeException, and
     * returns a new handle that is not otherwise tied to the store.
     */
    @Implementation
    protected long a(String securityFilePath, String temporaryPath) {
        try {
            mStore = new SecurityStore(securityFilePath, temporaryPath);
        } catch (IOException e) {
            throw new RuntimeException("Cannot open security store", e);
        }
        return sNextHandle.getAndIncrement();
    }

    @Implementation
    protected byte[] aaa(byte[] buffer) {
        // Returns the output of SecurityStore.encrypt for the buffer.
        return mStore.encrypt(buffer);
    }

    @Implementation
    protected byte[] aaaa(byte[] encryptedBuffer) {
        // Returns the output of SecurityStore.decrypt for the buffer.
        return mStore.decrypt(encryptedBuffer);
    }

    @Implementation
    protected byte[] aaaac(byte[] buffer, byte[] signature) {
        // Passes both byte arrays to decryptWithKey in the order received.
        return mStore.decryptWithKey(buffer, signature);
    }

    @Implementation
    protected byte[] aaab(byte[] buffer) {
        // Returns the output of SecurityStore.sign for the buffer.
        return mStore.sign(buffer);
    }

    @Implementation
    protected void baaa(int key, byte[] value) {
        // Stores value in the slot numbered key; bbaa reads it back with the same key.
        mStore.setSlot(key, value);
    }

    @Implementation
    protected byte[] bbaa(int key) {
        return mStore.getSlot(key);
    }

    @Implementation
    protected String c() {
        // Returns the token from the store opened by a.
        return mStore.getSecurityToken();
    }
}

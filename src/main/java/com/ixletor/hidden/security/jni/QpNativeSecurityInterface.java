/*
 * Java front for a native security library. The static block loads the library. The constructor
 * gets a native handle from the two paths and seeds key 10 if it is empty. Each public method
 * passes its arguments straight to one native method and returns that result unchanged.
 */
package com.ixletor.hidden.security.jni;

import com.ixletor.vstb.openvideoservice.NativeCryptoCallback;

import java.io.IOException;

public class QpNativeSecurityInterface
{
    private long nativeHandle;

    private NativeCryptoCallback callback;

    public QpNativeSecurityInterface(final String securityFilePath, final String temporaryPath,
            final NativeCryptoCallback callbackService)
    {
        // The stored handle comes from the native call with the security file path and the
        // temporary path.
        nativeHandle = a(securityFilePath, temporaryPath);

        callback = callbackService;

        /*
         * Store a canary value in slot 10 if it is still empty.
         */
        byte[] persistentState = bbaa(10);
        // Null and a zero-length array both count as empty, so the value is written only when
        // nothing is stored yet and an existing value is kept.
        if (persistentState == null || persistentState.length == 0)
        {
            // getBytes with no charset argument uses the platform default encoding.
            baaa(10, "ExampleCanary".getBytes());
        }
    }

    final public String getSecurityToken()
    {
        return c();
    }

    final public byte[] encrypt(byte[] buffer)
    {
        return aaa(buffer);
    }

    final public byte[] decrypt(byte[] encryptedBuffer)
    {
        return aaaa(encryptedBuffer);
    }

    final public byte[] sign(byte[] buffer)
    {
        return aaab(buffer);
    }

    final public byte[] verify(byte[] buffer, byte[] signature)
    {
        return aaaac(buffer, signature);
    }

    private native long a(String securityFilePath, String temporaryPath);

    private native byte[] aaa(byte[] buffer);

    private native byte[] aaaa(byte[] encryptedBuffer);

    private native byte[] aaaac(byte[] buffer, byte[] signature);

    private native byte[] aaab(byte[] buffer);

    private native void baaa(int key, byte[] value);

    private native byte[] bbaa(int key);

    private native String c();

    static
    {
        try
        {
            // loadLibrary looks the name up on java.library.path and throws UnsatisfiedLinkError
            // when it is not found there.
            System.loadLibrary("qpsecurity");
        }
        catch (UnsatisfiedLinkError e)
        {
            /*
             * Attempt to load library from jar.
             */
            try
            {
                // mapLibraryName adds the platform prefix and extension, for example
                // "libqpsecurity.so" on Linux, to form the resource name under /natives/.
                NativeLibraryLoader.loadLibraryFromResource("/natives/"
                        + System.mapLibraryName("qpsecurity"));
            }
            catch (IOException e1)
            {
                // Thrown from a static initializer, this surfaces as ExceptionInInitializerError
                // and leaves the class unusable.
                throw new RuntimeException(e1);
            }
        }
    }
}

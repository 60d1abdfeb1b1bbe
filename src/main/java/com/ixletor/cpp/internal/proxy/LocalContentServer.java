/*
 * Wraps a native content server behind a handle. The constructor passes the content string to
 * native init; start, stop and getLocalUrl first pass through a guard that rejects a zero handle;
 * close releases the native side. Callers must call close when done, because finalize throws if
 * the handle is still set.
 */
package com.ixletor.cpp.internal.proxy;

import com.ixletor.cpp.exposed.annotation.JNIVariable;

import java.io.Closeable;

public class LocalContentServer implements Closeable
{
    /**
     * Native handle, read on the Java side only to test for zero; zero is treated as "no live
     * native object".
     */
    @JNIVariable
    private long nativeHandle;

    public LocalContentServer(String content)
    {
        // A null argument is rejected before any native call, so jniInit never receives null.
        if (content == null)
        {
            throw new RuntimeException("Path to content file not provided");
        }

        jniInit(content);
    }

    public void start()
    {
        validateNativeState();
        jniStart();
    }

    public void stop()
    {
        validateNativeState();
        jniStop();
    }

    public String getLocalUrl()
    {
        validateNativeState();
        return jniGetLocalUrl();
    }

    @Override
    public void close()
    {
        // Skipping jniClose at zero lets close be called on a server whose handle is already zero.
        if (nativeHandle != 0)
        {
            jniClose();
        }
    }

    @Override
    public void finalize()
    {
        if (nativeHandle != 0)
        {
            throw new RuntimeException("close() not called on LocalContentServer");
        }
    }

    ///////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////

    private void validateNativeState()
    {
        if (nativeHandle == 0)
        {
            throw new RuntimeException("Object was already disposed!");
        }
    }

    ///////////////////////////////////////////////////
    // JNI
    ///////////////////////////////////////////////////

    private native void jniInit(String content);

    private native String jniGetLocalUrl();

    private native void jniStart();

    private native void jniStop();

    private native void jniClose();
}

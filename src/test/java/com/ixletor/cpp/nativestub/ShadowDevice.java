// Stand-in for libQPCore's Device natives: a Robolectric shadow handing each native method to nativestub.qpcore.TrustedClock.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.exposed.security.Device;

import nativestub.qpcore.NativeHandles;
import nativestub.qpcore.TrustedClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Device.class)
public class ShadowDevice {

    @RealObject
    private Device mRealObject;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this shadow
    }

    private TrustedClock clock() {
        long handle = ReflectionHelpers.getField(mRealObject, "nativeHandle");
        return NativeHandles.get(handle, TrustedClock.class);
    }

    @Implementation
    protected void jniInit() {
        ReflectionHelpers.setField(mRealObject, "nativeHandle", NativeHandles.register(new TrustedClock()));
    }

    @Implementation
    protected void jniClose() {
        long handle = ReflectionHelpers.getField(mRealObject, "nativeHandle");
        NativeHandles.release(handle);
        ReflectionHelpers.setField(mRealObject, "nativeHandle", 0L);
    }

    @Implementation
    protected void jniSetTrustedTime(long epochTimeInMilliseconds) {
        clock().setTrustedTime(epochTimeInMilliseconds);
    }

    @Implementation
    protected int jniIsTimeTrusted() {
        return clock().isTimeTrusted();
    }

    @Implementation
    protected boolean jniIsSecure() {
        return clock().isSecure();
    }
}

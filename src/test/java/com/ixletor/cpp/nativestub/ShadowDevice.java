// Stand-in for libQPCore's Device natives: a Robolectric shadow handing each native method to nativestub.qpcore.TrustedClock.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.exposed.security.Device;

import nativestub.qpcore.TrustedClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Gives each Device its own TrustedClock, registered under nativeHandle in jniInit and released in
 * jniClose.
 */
@Implements(Device.class)
public class ShadowDevice {

    @RealObject
    private Device mRealObject;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this shadow
    }

    /**
     * Resolved on each call from nativeHandle, so every method other than jniInit needs jniInit to
     * have run first.
     */
    private TrustedClock clock() {
        return NativeObjects.get(mRealObject, TrustedClock.class);
    }

    @Implementation
    protected void jniInit() {
        NativeObjects.attach(mRealObject, new TrustedClock());
    }

    @Implementation
    protected void jniClose() {
        NativeObjects.detach(mRealObject);
    }

    @Implementation
    protected void jniSetTrustedTime(long epochTimeInMilliseconds) {
        // The value is an epoch time in milliseconds, which TrustedClock compares with the device
        // clock.
        clock().setTrustedTime(epochTimeInMilliseconds);
    }

    @Implementation
    protected int jniIsTimeTrusted() {
        // Returns TrustedClock's int result unchanged.
        return clock().isTimeTrusted();
    }

    @Implementation
    protected boolean jniIsSecure() {
        // Answers from the same TrustedClock that holds the trusted time.
        return clock().isSecure();
    }
}

package com.ixletor.cpp;

import static org.junit.Assert.assertEquals;

import com.ixletor.cpp.exposed.security.Device;

import nativestub.qpcore.TrustedClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceTrustedTimeTest {

    @Before
    public void freshNativeLibrary() {
        // the native library's trusted time is per process; other tests in this JVM may have set it
        TrustedClock.reset();
    }

    @Test
    public void trustedTimeFollowsTheServerTime() {
        Device device = new Device();
        try {
            assertEquals(Device.TimeTrustResult.Unknown, device.isTimeTrusted());

            device.setTrustedTime(System.currentTimeMillis() + 1000);
            assertEquals(Device.TimeTrustResult.Trusted, device.isTimeTrusted());

            // a device clock a day away from the server time is not trusted
            device.setTrustedTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
            assertEquals(Device.TimeTrustResult.NotTrusted, device.isTimeTrusted());
        } finally {
            device.close();
        }
    }
}

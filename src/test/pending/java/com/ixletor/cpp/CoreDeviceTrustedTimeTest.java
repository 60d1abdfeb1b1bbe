package com.ixletor.cpp;

import static org.junit.Assert.assertEquals;

import com.ixletor.cpp.exposed.security.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceTrustedTimeTest {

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

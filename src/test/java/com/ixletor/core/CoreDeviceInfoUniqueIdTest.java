/*
 * Writes the Android id into Robolectric's secure settings and reads
 * DefaultDeviceInfoImplementation.getUniqueID from new instances. One test checks that the first
 * id is returned and then kept after the setting changes. The other checks that one particular
 * Android id is not used and is replaced by a 36-character id.
 */
package com.ixletor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.provider.Settings;

import com.ixletor.core.config.exposed.defaultimpl.device.DefaultDeviceInfoImplementation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's unique id comes from the Android id, and it is kept, so a later device info
 * reports the same id even when the Android id has changed.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreDeviceInfoUniqueIdTest {

    @Test
    public void uniqueIdIsTheAndroidIdAndStaysTheSame() {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        String id = new DefaultDeviceInfoImplementation(application).getUniqueID();
        assertEquals("a1b2c3d4e5f60718", id);

        // A new instance still returns the first id, so the id must be stored rather than read
        // again from the settings.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffffffffffffff");
        assertEquals(id, new DefaultDeviceInfoImplementation(application).getUniqueID());
    }

    @Test
    public void theKnownBrokenAndroidIdGivesARandomId() {
        Application application = RuntimeEnvironment.getApplication();
        // The test expects this exact value to be rejected as an id source.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        String id = new DefaultDeviceInfoImplementation(application).getUniqueID();
        assertNotNull(id);
        assertFalse(id.equals("9774d56d682e549c"));
        // 36 characters is the length of the standard text form of a UUID.
        assertEquals(36, id.length());
    }
}

package com.ixletor.core.config.exposed.defaultimpl.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.ixletor.core.config.exposed.device.DeviceIdProvider;

import java.util.UUID;

/**
 * An implementation of {@link com.ixletor.core.config.exposed.device.DeviceIdProvider} that obtains the device id as following.
 *  <ol>
 *      <li>If the device id is stored in the cache and is non null, it will return the stored device id.</li>
 *      <li>It will try to get the {@code Android Id}, store it locally and return it if found.</li>
 *      <li>Finally, a random generated id will be generated, stored locally and returned.
 *  </ol>
 *
 */
public class DefaultDeviceIdProvider implements DeviceIdProvider {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Filled on the first call and reused for the life of this instance.
     */
    private String mId = null;

    @Override
    public String getDeviceId(Context context) {
        if (mId == null) {
            initializeDeviceId(context);
        }

        return mId;
    }

    public String getAndroidId(Context context) {
        try {
            // Any exception from the resolver is dropped and gives null, so the caller falls
            // through to a random id.
            String id = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            // this is a known broken android id
            if (id != null && !"9774d56d682e549c".equals(id)) {
                return id;
            }
        } catch (Exception ex) {
        }

        return null;
    }

    private String getStoredDeviceId(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
        String id = prefs.getString(PREFS_DEVICE_ID, null);

        return id;
    }

    private void saveDeviceId(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);

        // apply() writes in the background, so mId is returned before the value is on disk.
        prefs.edit()
             .putString(PREFS_DEVICE_ID, id)
             .apply();
    }

    private void initializeDeviceId(Context context) {
        boolean hasId = false;

        boolean needsSave = false;

        // The stored id is tried first so that an id generated once stays the same across
        // launches.
        if (mId == null) {
            // try to get the id from the cache
            String id = getStoredDeviceId(context);
            if (id != null) {
                hasId = true;
                mId = id;
            }

            // try to get the android id
            if (!hasId) {
                id = getAndroidId(context);
                if (id != null && id.length() > 0) {
                    hasId = true;
                    mId = id;
                }

                // Set even when the Android id is found, so later launches read it from
                // preferences.
                needsSave = true;
            }

            if (!hasId) {
                // generate random guid
                if (mId == null) {
                    mId = UUID.randomUUID().toString();
                }

                needsSave = true;
            }

            if (needsSave) {
                saveDeviceId(context, mId);
            }
        }

        // Since we can't get device ID on emulator, put in a bogus one
        if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("vbox86")) {
            // Runs on every initialization, after the save, so the replacement id is returned but
            // never stored.
            boolean isAllZeros = true;
            for (int i = 0; i < mId.length(); i++) {
                if (mId.charAt(i) != '0') {
                    isAllZeros = false;
                    break;
                }
            }

            if (isAllZeros) {
                mId = "1234567890";
            }
        }
    }
}

package com.ixletor.core.config.exposed.device;

import android.content.Context;

/**
 * Runs the device security checks and tells whether the device time can be trusted.
 */
public interface DeviceSecurityProvider {

    DeviceSecurityResults getDeviceSecurityResults(Context context);

    boolean isTimeTrusted(Context context);
}

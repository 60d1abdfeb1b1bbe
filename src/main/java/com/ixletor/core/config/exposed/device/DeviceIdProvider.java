package com.ixletor.core.config.exposed.device;

import android.content.Context;

/**
 * Supplies the unique id of this device.
 */
public interface DeviceIdProvider {

    String getDeviceId(Context context);
}

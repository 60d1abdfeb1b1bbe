package com.ixletor.core.config.exposed.device;

import android.content.Context;

/**
 * Provides device classification based on device type.
 */
public interface DeviceClassProvider {

    /**
     * Device type classification.
     * 
     * @param context application context.
     * @return the device type class
     */
    IDeviceInfo.DeviceClass getDeviceClass(Context context);

    /**
     * Name of device classification grouping.
     * 
     * @param context application context.
     * @return a classification name.
     */
    String getDeviceClassName(Context context);
}

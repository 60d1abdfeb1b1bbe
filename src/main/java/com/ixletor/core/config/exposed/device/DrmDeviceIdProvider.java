package com.ixletor.core.config.exposed.device;

import android.content.Context;

/**
 * Supplies the device id a DRM plugin uses, looked up by the plugin's callback class name.
 */
public interface DrmDeviceIdProvider {

    String getUniqueDrmDeviceIdForPlugin(Context context, String drmCallbackClassName);
}

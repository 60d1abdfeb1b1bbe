package com.ixletor.vstb.plugin.core.secure;

/**
 * Provides the drm deviceId.
 */
public interface DrmDeviceIdService {
    /**
     * Will return the drm device id
     */
    public String getUniqueDrmDeviceId();

}

package com.ixletor.vstb.plugin.core.secure;

import com.ixletor.core.config.exposed.device.DeviceSecurityResults;

import java.util.List;
import java.util.Set;

/**
 * Provides the checks for the device's security.
 */
public interface DeviceSecurityService {

    /**
     * check for the device's security
     */
    public Set<DeviceSecurityResults.SecurityCheck> isDeviceSecure();

    /**
     * check for the system clock
     */
    public boolean isTimeTrusted();

    /**
     * get the list of package names which needs to be blacklisted
     */
    public List<String> getBlacklistedPackageNames();
}

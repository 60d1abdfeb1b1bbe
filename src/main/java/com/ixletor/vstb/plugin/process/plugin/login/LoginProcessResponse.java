package com.ixletor.vstb.plugin.process.plugin.login;

import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcessResponse;

/**
 * The result of login request handled by a {@link LoginProcess}.
 */
public interface LoginProcessResponse extends NetworkRequestProcessResponse {
    /**
     * Retrieve the device session information returned by the login process.
     *
     * @return The device session information.
     */
    public DeviceSession getDeviceSession();

    /**
     * Retrieve the version upgrade information returned by the login process.
     *
     * @return The version upgrade information.
     */
    public VersionUpgradeInformation getVersionUpgradeInformation();
}

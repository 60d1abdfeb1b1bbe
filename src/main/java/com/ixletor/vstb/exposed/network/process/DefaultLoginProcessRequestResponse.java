/*
 * Holds the result of a login process: either a device session with optional upgrade information,
 * or an error. Only the constructor chosen sets these fields, and whatever it does not set stays
 * null, because there are no setters.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

public class DefaultLoginProcessRequestResponse implements LoginProcessResponse {
    private DeviceSession deviceSession;
    private VersionUpgradeInformation versionUpgradeInformation;
    private ErrorInfo error;

    public DefaultLoginProcessRequestResponse(){
        // Gives a fresh default device session, with no upgrade information and no error.
        this.deviceSession = new DefaultDeviceSession();
    }

    public DefaultLoginProcessRequestResponse(final DeviceSession deviceSession, final VersionUpgradeInformation versionUpgradeInformation) {
        this.deviceSession = deviceSession;
        this.versionUpgradeInformation = versionUpgradeInformation;
    }

    /**
     * With this form the device session and upgrade information stay null, so getDeviceSession
     * returns null.
     */
    public DefaultLoginProcessRequestResponse(final ErrorInfo error) {
        this.error = error;
    }

    @Override
    public VersionUpgradeInformation getVersionUpgradeInformation() {
        return this.versionUpgradeInformation;
    }

    @Override
    public DeviceSession getDeviceSession() {
        return this.deviceSession;
    }

    @Override
    public ErrorInfo getError() {
        return this.error;
    }

}

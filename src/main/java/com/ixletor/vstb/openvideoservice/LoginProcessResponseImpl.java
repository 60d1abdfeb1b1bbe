/*
 * Collects the version check, handshake and login responses set during login, and derives upgrade
 * information and the device session from them. The setters may be called in any order.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;
import com.ixletor.vstb.plugin.process.plugin.base.AbstractNetworkRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

/**
 * The {@link LoginProcessResponseImpl} class holds the responses collected during the login process.
 */
public final class LoginProcessResponseImpl extends AbstractNetworkRequestProcessResponse implements LoginProcessResponse {

    private VersionCheckActionResponse versionCheckResponse;
    private HandshakeActionResponse handshakeResponse;
    private LoginActionResponse loginResponse;

    public void setVersionCheckResponse(final VersionCheckActionResponse response) {
        this.versionCheckResponse = response;
    }

    public void setHandshakeResponse(final HandshakeActionResponse response) {
        this.handshakeResponse = response;
    }

    public void setLoginResponse(final LoginActionResponse response) {
        this.loginResponse = response;
    }

    @Override
    public VersionUpgradeInformation getVersionUpgradeInformation() {
        // Null until a version check response has been set.
        return versionCheckResponse != null ? versionCheckResponse.getUpgradeProperties() : null;
    }

    @Override
    public DeviceSession getDeviceSession() {
        // setLoginResponse must have been called with a non-null response first, since it is
        // dereferenced without a check.
        return loginResponse.getDeviceSession();
    }
}

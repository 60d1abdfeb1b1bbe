/*
 * Carries the result of a login action: alongside the action, parsed response and error info kept
 * by the base class, it holds the device session that getDeviceSession returns.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class DeviceSessionLoginResponse extends AbstractOpenVideoNetworkRequestActionResponse implements LoginActionResponse {
    
    private DeviceSession deviceSession;

    /**
     * Accepts the concrete JsonDeviceSession but stores it under the DeviceSession interface, kept
     * as given, null included.
     */
    public DeviceSessionLoginResponse(OpenVideoLoginAction action, OpenVideoObjectParser parsedResponse, ErrorInfo errorInfo, JsonDeviceSession deviceSession) {
        super(action, parsedResponse, errorInfo);
        this.deviceSession = deviceSession;
    }

    @Override
    public final DeviceSession getDeviceSession() {
        return this.deviceSession;
    }
}

package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.vstb.exposed.model.core.DeviceSession;

/**
 * Response to the OpenVideo Login action.
 */
public interface LoginActionResponse extends NetworkRequestActionResponse {
    DeviceSession getDeviceSession();
}

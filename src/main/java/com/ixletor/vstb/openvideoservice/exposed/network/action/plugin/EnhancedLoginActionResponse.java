package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * Response to the OpenVideo EnhancedLogin action.
 */
public interface EnhancedLoginActionResponse extends NetworkRequestActionResponse {
    VersionCheckActionResponse getVersionCheckResponse();

    LoginActionResponse getLoginActionResponse();
}

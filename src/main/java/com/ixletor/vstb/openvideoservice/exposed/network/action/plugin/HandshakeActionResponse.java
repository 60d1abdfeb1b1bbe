package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * Response to the OpenVideo Handshake action.
 */
public interface HandshakeActionResponse extends NetworkRequestActionResponse {
    String getChallenge();
}

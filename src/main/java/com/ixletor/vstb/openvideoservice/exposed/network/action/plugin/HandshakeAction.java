package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo Handshake network action.
 */
public interface HandshakeAction extends NetworkRequestAction {
}

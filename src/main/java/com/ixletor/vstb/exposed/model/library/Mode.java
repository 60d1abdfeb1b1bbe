package com.ixletor.vstb.exposed.model.library;

/**
 * The current mode of the library based on the network connection.
 */
public enum Mode {
    /**
     * Operation performed offline are only enabled for the current user on the current device, typically no sharing is supported.
     */
    Offline,
    /**
     * Operation performed online are enabled for the current user, even if they were performed on a different device.
     */
    Online
}

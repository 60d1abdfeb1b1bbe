package com.ixletor.vstb.exposed.player.v4.info.playback;

/**
 * Encapsulates network-related information observed by the current playback session.
 *
 */
public interface NetworkInformation {

    /**
     * Returns the current observed bandwidth.
     *
     * @return The current observed bandwidth.
     */
    Integer getObservedBandwidth();
}

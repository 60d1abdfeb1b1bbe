package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * Response to the OpenVideo BandwidthCheck action.
 */
public interface BandwidthCheckActionResponse extends NetworkRequestActionResponse {
}

package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo BandwidthCheck network action.
 */
public interface BandwidthCheckAction extends NetworkRequestAction {
}

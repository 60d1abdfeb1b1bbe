package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * Response to the OpenVideo RoamingCheck action.
 */
public interface RoamingCheckActionResponse extends NetworkRequestActionResponse {
    boolean isRoaming();
}

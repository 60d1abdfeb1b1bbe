package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo VersionCheck network action.
 */
public interface VersionCheckAction extends NetworkRequestAction {
}

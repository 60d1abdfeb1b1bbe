package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo Login network action.
 */
public interface LoginAction extends NetworkRequestAction {
}

package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo EnhancedLogin network action.
 */
public interface EnhancedLoginAction extends NetworkRequestAction {
}

package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo RoamingCheck network action.
 */
public interface RoamingCheckAction extends NetworkRequestAction {
}

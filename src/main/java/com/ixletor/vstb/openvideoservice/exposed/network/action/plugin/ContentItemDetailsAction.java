package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo ContentItemDetails network action.
 */
public interface ContentItemDetailsAction extends NetworkRequestAction {
}

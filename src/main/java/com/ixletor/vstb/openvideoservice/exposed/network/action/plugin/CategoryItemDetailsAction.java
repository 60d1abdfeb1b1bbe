package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo CategoryItemDetails network action.
 */
public interface CategoryItemDetailsAction extends NetworkRequestAction {
}

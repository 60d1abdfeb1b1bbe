package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * OpenVideo CategoryListing network action.
 */
public interface CategoryListingAction extends NetworkRequestAction {
}

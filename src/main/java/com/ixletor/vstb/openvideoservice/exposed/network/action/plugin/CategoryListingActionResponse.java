/*
 * Response carrying the list of catalog items that a CategoryListing action returned.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;

import java.util.List;

/**
 * Response to the OpenVideo CategoryListing action.
 */
public interface CategoryListingActionResponse extends NetworkRequestActionResponse {
    List<CatalogItem> getCatalogItems();
}

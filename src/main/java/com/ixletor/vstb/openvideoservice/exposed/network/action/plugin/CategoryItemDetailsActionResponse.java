/*
 * Response carrying the single catalog item that a CategoryItemDetails action returned.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;

/**
 * Response to the OpenVideo CategoryItemDetails action.
 */
public interface CategoryItemDetailsActionResponse extends NetworkRequestActionResponse {
    CatalogItem getCatalogItem();
}

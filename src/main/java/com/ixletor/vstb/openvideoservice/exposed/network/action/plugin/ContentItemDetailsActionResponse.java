/*
 * Response carrying the single content item that a ContentItemDetails action returned.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;

/**
 * Response to the OpenVideo ContentItemDetails action.
 */
public interface ContentItemDetailsActionResponse extends NetworkRequestActionResponse {
    ContentItem getContentItem();
}

/*
 * Carries the result of a category item details request. The base response keeps the originating
 * action, parsed server response and error info, and this subclass adds the catalog item given at
 * construction, which getCatalogItem returns unchanged.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class CategoryItemDetailsResponse extends AbstractOpenVideoNetworkRequestActionResponse implements CategoryItemDetailsActionResponse {

    private CatalogItem catalogItem;

    /**
     * The catalog item is stored without a null check, so getCatalogItem returns whatever was
     * passed in, null included.
     */
    public CategoryItemDetailsResponse(CategoryItemDetailsRequest action, OpenVideoObjectParser parsedResponse, ErrorInfo errorInfo, CatalogItem catalogItem) {
        super(action, parsedResponse, errorInfo);
        this.catalogItem = catalogItem;
    }

    @Override
    public final CatalogItem getCatalogItem() {
        return this.catalogItem;
    }
}

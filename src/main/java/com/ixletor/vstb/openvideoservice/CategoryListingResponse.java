/*
 * Carries the result of a category listing request: the base class keeps the request, the server
 * object and the error, and this class adds the catalog item list.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryListingActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.ArrayList;
import java.util.List;

public final class CategoryListingResponse extends AbstractOpenVideoNetworkRequestActionResponse implements CategoryListingActionResponse {
    private List<CatalogItem> catalogItems;

    /**
     * The list is kept by reference as passed, so getCatalogItems returns that same list, null
     * included.
     */
    public CategoryListingResponse(CategoryListingRequestAction request, OpenVideoObjectParser object, ErrorInfo error, ArrayList<CatalogItem> catalogItems) {
        super(request, object, error);
        this.catalogItems = catalogItems;
    }

    @Override
    public final List<CatalogItem> getCatalogItems() {
        return this.catalogItems;
    }
}

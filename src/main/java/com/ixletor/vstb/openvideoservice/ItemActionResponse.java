/*
 * Base response for rights-request actions that keeps one JsonDataObject item beside the base
 * class's action, parsed response and error info. RightsObjectActionResponse and
 * ContentDescriptorActionResponse narrow the item's type through their constructors.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public class ItemActionResponse extends AbstractOpenVideoNetworkRequestActionResponse {

    private JsonDataObject item;

    public ItemActionResponse(AbstractRightsRequestAction action, OpenVideoObjectParser parsedResponse, ErrorInfo errorInfo, JsonDataObject token) {
        super(action, parsedResponse, errorInfo);
        this.item = token;
    }

    public final JsonDataObject getItem() {
        return this.item;
    }
}

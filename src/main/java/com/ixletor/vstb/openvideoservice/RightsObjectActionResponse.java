/*
 * Rights-request response whose item is a ContentRecord; it adds nothing to ItemActionResponse
 * beyond narrowing the constructor's item type.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class RightsObjectActionResponse extends ItemActionResponse {

    public RightsObjectActionResponse(AbstractRightsRequestAction action, OpenVideoObjectParser parsedResponse, ErrorInfo errorInfo, ContentRecord token) {
        super(action, parsedResponse, errorInfo, token);
    }

}

/*
 * Response for rights-request actions that adds nothing to ItemActionResponse except narrowing the
 * constructor's item argument to a TokenValidationInfo, which the base class stores as its item.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class ContentDescriptorActionResponse extends ItemActionResponse {

    public ContentDescriptorActionResponse(AbstractRightsRequestAction action, OpenVideoObjectParser parsedResponse, ErrorInfo errorInfo, TokenValidationInfo token) {
        super(action, parsedResponse, errorInfo, token);
    }

}

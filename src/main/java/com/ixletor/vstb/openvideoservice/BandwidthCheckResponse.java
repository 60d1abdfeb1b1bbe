/*
 * Typed response for a bandwidth-check request. It adds no state or behaviour of its own: it hands
 * the request, parser and error info straight to the shared action-response base class and exposes
 * the result as a BandwidthCheckActionResponse.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.BandwidthCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class BandwidthCheckResponse extends
        AbstractOpenVideoNetworkRequestActionResponse implements
        BandwidthCheckActionResponse {

    /**
     * Only a BandwidthCheckRequest is accepted here, narrowing what the base constructor would
     * otherwise take.
     */
    public BandwidthCheckResponse(BandwidthCheckRequest action,
            OpenVideoObjectParser parser, ErrorInfo errorInfo) {
        super(action, parser, errorInfo);
    }

}

/*
 * Sends a bandwidth check request carrying a size parameter and reports the result to one
 * listener. Success and failure both build a BandwidthCheckResponse and pass it to that listener's
 * onComplete.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.BandwidthCheckAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.BandwidthCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Bandwidth check request action.
 */

public final class BandwidthCheckRequest extends AbstractOpenVideoNetworkRequestAction implements BandwidthCheckAction {

    private long size;

    private ActionResponseListener<BandwidthCheckActionResponse> listener;

    /**
     * @param size the size sent as a parameter of the bandwidth check request
     */
    public BandwidthCheckRequest(long size, ActionResponseListener<BandwidthCheckActionResponse> listener) {
        // The numeric code and the display name are handed to the base action unchanged.
        super(152, "Bandwidth Check");
        this.size = size;
        this.listener = listener;
    }

    @Override
    public final void handleSuccessfulJsonResponse(OpenVideoObjectParser parser) {
        // A null error marks this response as successful. The failure handler differs only in
        // passing the server's ErrorInfo.
        BandwidthCheckResponse value = new BandwidthCheckResponse(this, parser, null);
        this.listener.onComplete(value);
    }

    @Override
    public final void handleFailedJsonResponse(OpenVideoObjectParser parser, ErrorInfo errorInfo) {
        BandwidthCheckResponse value = new BandwidthCheckResponse(this, parser, errorInfo);
        this.listener.onComplete(value);
    }

    @Override
    public final Map<String, String> getActionSpecificParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // The size is sent as a decimal string, so 1048576 becomes "1048576".
        map.put("size", String.valueOf(this.size));
        return map;
    }
}

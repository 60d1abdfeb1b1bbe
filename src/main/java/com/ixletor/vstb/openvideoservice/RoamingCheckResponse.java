/*
 * Holds the result of a roaming check, meaning the action that made it, the parsed server reply,
 * an optional error and a roaming flag, which the check action sets to false on success and true
 * on any failed reply.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

/**
 * Wrapper class for the roaming check response.
 */
public final class RoamingCheckResponse extends AbstractOpenVideoNetworkRequestActionResponse
        implements RoamingCheckActionResponse
{
    /**
     * Whether roaming was detected.
     */
    private boolean roaming;

    public RoamingCheckResponse(RoamingCheckRequestAction requestObject,
            OpenVideoObjectParser responseObject, ErrorInfo errorInfo, boolean roaming)
    {
        // The error is null for a successful check, as the check action passes it.
        super(requestObject, responseObject, errorInfo);

        this.roaming = roaming;
    }

    @Override
    public boolean isRoaming()
    {
        // A true value can come with a non-null error, since failures count as roaming.
        return roaming;
    }
}

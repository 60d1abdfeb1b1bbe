/*
 * Carries the challenge string returned by a handshake, alongside the request, parser and error
 * state kept by the base response class.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class HandshakeResponse extends AbstractOpenVideoNetworkRequestActionResponse implements HandshakeActionResponse
{

    public HandshakeResponse(
            HandshakeRequest originalRequest,
            OpenVideoObjectParser parser,
            ErrorInfo errorInfo,
            String challenge
    )
    {
        super(originalRequest, parser, errorInfo);
        this.challenge = challenge;
    }

    @Override
    public final String getChallenge()
    {
        return this.challenge;
    }

    /**
     * Assigned once in the constructor and never checked there, so it may be null.
     */
    private String challenge;

}

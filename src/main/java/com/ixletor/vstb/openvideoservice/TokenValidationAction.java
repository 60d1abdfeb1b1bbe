/*
 * Rights request of type STREAMING_TOKEN_RENEWAL. On success it wraps the response JSON in
 * TokenValidationInfo, and both outcomes are delivered as a ContentDescriptorActionResponse
 * through notifySuccess.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;

import java.util.Map;

public final class TokenValidationAction extends AbstractRightsRequestAction {

    public static TokenValidationAction create(PlaybackContext playbackContext) {
        return new TokenValidationAction(playbackContext);
    }

    private TokenValidationAction(PlaybackContext playbackContext) {
        // The action type, numeric code and display name are fixed here, so callers supply only
        // the playback context through create.
        super(playbackContext, RightsRequestActionType.STREAMING_TOKEN_RENEWAL, 103, "Token Validation");
    }

    @Override
    public final void initiateRequest() {
        super.initiateRequest();
    }

    @Override
    public final void handleSuccessfulJsonResponse(OpenVideoObjectParser parser) {
        TokenValidationInfo validationInfo = new TokenValidationInfo(parser.getJSONObject());
        this.notifySuccess(new ContentDescriptorActionResponse(this, parser, null, validationInfo));
    }

    @Override
    public final void handleFailedJsonResponse(OpenVideoObjectParser parser, ErrorInfo errorInfo) {
        // The failure result goes through the same notification, told apart only by its ErrorInfo
        // and a null validation info.
        this.notifySuccess(new ContentDescriptorActionResponse(this, parser, errorInfo, null));
    }

    @Override
    public final void setIgnoreCache(boolean ignoreCache) {
        //do nothing
    }

    @Override
    public final Map<String, String> getActionSpecificParameters() {
        // Adds no parameters of its own and returns null rather than an empty map.
        return null;
    }
}

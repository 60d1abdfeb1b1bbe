package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorCode;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorInfo;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckActionResponse;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.base.AbstractNetworkRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

/**
 * Response of the media authentication process.
 * 
 * 
 */
public final class MediaAuthenticationResponse extends AbstractNetworkRequestProcessResponse
        implements MediaAuthenticationRequestProcessResponse
{
    /**
     * Media authentication object.
     */
    final MediaAuthenticationObject authenticationObject; 

    /**
     * Roaming check response, if this response was built from one.
     */
    private final RoamingCheckActionResponse roamingResponse;

    /**
     * MediaAuthenticationResponse Constructor for media items.
     * 
     * @param contentRecord
     *            - ContentRecord information.
     * @param mediaItem
     *            - Media item; cache items are handled separately.
     * @param proxyClient
     *            - Current state of proxy service
     */
    public MediaAuthenticationResponse(ContentRecord contentRecord, MediaItem mediaItem,
            ProxyClient proxyClient)
    {

        // if Cache Item.
        if (mediaItem instanceof MediaCacheItem)
        {
            // AuthorizationObject
            this.authenticationObject = new PlaybackAuthenticationObject(
                    contentRecord, (MediaCacheItem) mediaItem);
        }
        else
        {
            // AuthorizationObject
            this.authenticationObject = new PlaybackAuthenticationObject(
                    contentRecord, proxyClient);
        }
        // roamingResponse is final, so every constructor must assign it. Only the roaming-check
        // constructor sets it to a non-null value.
        roamingResponse = null;
    }

    /**
     * MediaAuthenticationResponse Constructor for an existing authentication object.
     * 
     * @param playbackAuthorizationObject
     *            - Authorization Object.
     */
    public MediaAuthenticationResponse(
            PlaybackAuthenticationObject playbackAuthorizationObject)
    {
        // The implicit no-argument super constructor is used here, so no error is set on this
        // response.
        this.authenticationObject = playbackAuthorizationObject;
        roamingResponse = null;
    }

    /**
     * MediaAuthenticationResponse Constructor for Api errors.
     * 
     * @param errorInfo
     *            - Error Information.
     */
    public MediaAuthenticationResponse(ErrorInfo errorInfo)
    {
        // An error response carries no authentication object, so getMediaAuthenticationToken
        // returns null.
        super(errorInfo);
        this.authenticationObject = null;
        roamingResponse = null;
    }

    /**
     * MediaAuthenticationResponse Constructor for roaming check results.
     * 
     * @param roamingCheckResponse
     *            - Roaming check response.
     */
    public MediaAuthenticationResponse(RoamingCheckActionResponse roamingCheckResponse)
    {
        // The base error comes from the roaming check first. It is null when the check succeeded,
        // and it is replaced below when roaming is reported.
        super(roamingCheckResponse.getError());
        this.roamingResponse = roamingCheckResponse;
        this.authenticationObject = null;

        // A failed roaming check also reports roaming, so it blocks authorization too. The server
        // error ends up nested two levels deep: MEDIA_AUTHORIZATION_FAILED, then
        // LOCATION_ROAMING_CHECK, then the original error.
        if (roamingResponse.isRoaming())
        {
            // If we are in roaming. Send an error.
            ErrorInfo roamingCheckError = new ConfigComponentErrorInfo.Builder(
                    ConfigComponentErrorCode.LOCATION_ROAMING_CHECK)
                    .setErrorDescription("Roaming Detected")
                    .setInternalError(roamingResponse.getError()).build();

            // Set the error.
            this.setError(new VSTBErrorInfo.Builder(
                    VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED)
                    .setErrorDescription(
                            "Media Authorization failed due to roaming")
                    .setInternalError(roamingCheckError).build());
        }
    }

    @Override
    public MediaAuthenticationObject getMediaAuthenticationToken()
    {
        // This is null for responses built from an error or from a roaming check.
        return authenticationObject;
    }


    @Override
    public FutureCallbackListener<Void> getAuthenticationProcessListener()
    {
        // This always returns null, so callers must cope with having no process listener.
        return null;
    }
}

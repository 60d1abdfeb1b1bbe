package com.ixletor.vstb.plugin.process.plugin.mediaauthentication;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcessResponse;

/**
 * Interface for response of {@link MediaAuthenticationRequestProcess} after its completion.
 */
public interface MediaAuthenticationRequestProcessResponse extends NetworkRequestProcessResponse {
    /**
     * Retrieve the media authentication token associated with this response.
     * 
     * @return The authorization information returned by the authentication response.
     */
    public MediaAuthenticationObject getMediaAuthenticationToken();

    /**
     * The {@link FutureCallbackListener} that is used to listen on a callback to determine whether authentication
     * has been processed and whether processing should continue.
     *
     * @return The authentication process listener.
     */
    public FutureCallbackListener<Void> getAuthenticationProcessListener();
}

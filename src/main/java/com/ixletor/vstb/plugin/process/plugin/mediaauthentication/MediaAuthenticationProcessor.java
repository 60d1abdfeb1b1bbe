package com.ixletor.vstb.plugin.process.plugin.mediaauthentication;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

/**
 * This processor allows for the stages before and after the media authentication process to operate with the
 * operation context of the library.
 */
public interface MediaAuthenticationProcessor {
    /**
     * This is invoked before the {@link MediaAuthenticationRequestProcess} is initialized
     * to process the media authentication request. The listener has to be notified for
     * processing of the media authentication to continue.
     *
     * @param authenticationProcessRequest
     *            The authentication request to potentially process.
     * @param authenticationProcessListener
     *            The listener which is notified whether the
     *            {@link MediaAuthenticationRequestProcess} should continue with processing of the media authentication request.
     */
    void preInitializeMediaAuthenticationRequest(
            MediaAuthenticationRequestProcess authenticationProcessRequest,
            FutureListener<Void> authenticationProcessListener);

    /**
     * This is invoked to finalize the response of a {@link MediaAuthenticationRequestProcess}, providing the
     * resulting media authentication token through the listener.
     *
     * @param requestProcessResponse
     *             The response received from the {@link MediaAuthenticationRequestProcess}.
     * @param modifiedMediaAuthenticationToken
     *             An optionally modified media authentication token.
     * @param listener
     *             The listener which must be notified with the media authentication token or an exception.
     */
    void finalizeMediaAuthenticationRequest(MediaAuthenticationRequestProcessResponse requestProcessResponse,
            MediaAuthenticationObject modifiedMediaAuthenticationToken,
            FutureListener<MediaAuthenticationObject> listener);
}

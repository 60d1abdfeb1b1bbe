package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

/**
 * The Class DefaultMediaAuthenticationRequestResponse.
 * This is default Request Response for @MediaAuthenticationRequestProcess
 */
public class DefaultMediaAuthenticationRequestResponse
    implements MediaAuthenticationRequestProcessResponse
{

    /**
     * Each constructor sets exactly one of mediaAuthenticationObject and error and leaves the
     * other null. The value passed in may itself be null.
     */
    private final MediaAuthenticationObject mediaAuthenticationObject;
    private final FutureCallbackListener<Void> authenticationProcessListener;
    private final ErrorInfo error;


    /**
     * Instantiates a new default media authentication request response.
     *
     * @param mediaAuthenticationObject
     *            the media authentication object
     * @param authenticationProcessListener
     *            the authentication process listener
     */
    public DefaultMediaAuthenticationRequestResponse(final MediaAuthenticationObject mediaAuthenticationObject, final FutureCallbackListener<Void> authenticationProcessListener)
    {
        this.mediaAuthenticationObject = mediaAuthenticationObject;
        this.authenticationProcessListener = authenticationProcessListener;
        this.error = null;
    }


    /**
     * Instantiates a new default media authentication request response.
     *
     * @param mediaAuthenticationObject
     *            the media authentication object
     */
    public DefaultMediaAuthenticationRequestResponse(final MediaAuthenticationObject mediaAuthenticationObject)
    {
        // Without a listener, getAuthenticationProcessListener returns null, so callers must
        // handle that case.
        this(mediaAuthenticationObject, null);
    }


    /**
     * Instantiates a new default media authentication request response.
     *
     * @param error
     *            the error
     * @param authenticationProcessListener
     *            the authentication process listener
     */
    public DefaultMediaAuthenticationRequestResponse(final ErrorInfo error, final FutureCallbackListener<Void> authenticationProcessListener)
    {
        // An error response carries no token, so getMediaAuthenticationToken returns null for it.
        this.mediaAuthenticationObject = null;
        this.authenticationProcessListener = authenticationProcessListener;
        this.error = error;
    }


    /**
     * Instantiates a new default media authentication request response.
     *
     * @param error
     *            the error
     */
    public DefaultMediaAuthenticationRequestResponse(final ErrorInfo error)
    {
        this(error, null);
    }


    @Override
    public MediaAuthenticationObject getMediaAuthenticationToken()
    {
        return this.mediaAuthenticationObject;
    }


    @Override
    public FutureCallbackListener<Void> getAuthenticationProcessListener()
    {
        return this.authenticationProcessListener;
    }


    @Override
    public ErrorInfo getError()
    {
        return this.error;
    }


}

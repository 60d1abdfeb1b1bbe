package com.ixletor.vstb.plugin.process.plugin.mediaauthentication;

import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.Map;

/**
 * A request to retrieve a media authentication token.
 */
public interface MediaAuthenticationRequestProcess extends NetworkRequestProcess {
    /**
     * Set a boolean value which indicates whether or not this request should ignore any cached information.
     *
     * @param ignoreCache
     *            The ignore cache value.
     */
    public void setIgnoreCache(boolean ignoreCache);

    /**
     * Set a map of additional url parameters for the request.
     *
     * @param urlParameters
     *            The additional url parameters.
     */
    public void setAdditionalUrlParameters(Map<String, String> urlParameters);

    /**
     * Set an instance of {@link ProxyClient} to be used as a proxy server.
     *
     * @param proxyClient
     *            The input proxy client to set.
     */
    public void setProxyClient(ProxyClient proxyClient);

    /**
     * These constants carry no explicit values, so ordinal() and compareTo() follow declaration order.
     * Inserting or reordering constants changes those results for anything that stores or compares
     * them.
     */
    enum RequestType {

        /**
         * A request type which requests for an authentication token to be issued for a playback request.
         */
        PrePlaybackInitialAuthenticationRequest,

        /**
         * A request type for a playback request when the user is offline.
         */
        PrePlaybackInitialOfflineAuthenticationRequest,

        /**
         * A request type which requests for an authentication token to be issued for a playback request.
         */
        PlaybackAuthenticationRequest,

        /**
         * A request type which requests for an authentication token to be issued for a proxied playback request.
         */
        ProxyPlaybackAuthenticationRequest,

        /**
         * A request type which requests for an authentication token to be issued for a download request.
         */
        DownloadAuthenticationRequest,

        /**
         * A request type which confirms a download.
         */
        DownloadConfirmationRequest,

        /**
         * A request type which requests for content information.
         */
        ContentInformationRequest;
    }
}

package com.ixletor.vstb.plugin.process.plugin.mediaauthentication;

/**
 * These constants carry no explicit values, so ordinal() and compareTo() follow declaration order.
 * Inserting or reordering constants changes those results for anything that stores or compares
 * them.
 */
public enum MediaAuthenticationRequestProcess$RequestType {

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

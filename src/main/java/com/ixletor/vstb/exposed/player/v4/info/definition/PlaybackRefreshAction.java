package com.ixletor.vstb.exposed.player.v4.info.definition;

/**
 * <p>
 * Defines the suggested action the client needs to take regarding DRM license refresh.<br>
 * <br>
 * Clients need to finish the suggested action in order to allow the PlaybackController to process the playback.  
 * <p>
 * This class can not be instantiated.
 * 
 */
public enum PlaybackRefreshAction {

    /**
     * No action need to be taken for refreshing the license. 
     */
    NONE,

    /**
     * Pause needs to be done for license refresh. 
     */
    PAUSE,

    /**
     * Stop needs to be done for license refresh. 
     */
    STOP,

    /**
     * Silent authentication refresh needs to be done for license refresh. 
     */
    SILENT_AUTHENTICATION_REFRESH,

    /**
     * Active authentication refresh needs to be done for license refresh. 
     */
    ACTIVE_AUTHENTICATION_REFRESH,

    /**
     * Pause active authentication refresh on resume needs to be done for license refresh. 
     */
    PAUSE_ACTIVE_AUTHENTICATION_REFRESH_ON_RESUME,

    /**
     * Pause hidden authentication refresh needs to be done for license refresh. 
     */
    PAUSE_HIDDEN_AUTHENTICATION_REFRESH

}

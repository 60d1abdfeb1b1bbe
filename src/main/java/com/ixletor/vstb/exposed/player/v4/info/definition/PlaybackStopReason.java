package com.ixletor.vstb.exposed.player.v4.info.definition;

/**
 * <p>
 * The <b>PlaybackStopReason</b> indicates why the PlaybackController stopped the current media or next item (if auto-play).
 * <p>
 * This class cannot be instantiated.
 * 
 */
public enum PlaybackStopReason {

    /**
     * Indicates Playback Controller playback is explicitly stopped by client app.
     */
    REQUESTED,

    /**
     *
     * Indicates that a Playback Item change is requested and a new player is being instantiated.
     */
    PREPARING_NEW_PLAYER,

    /**
     *
     * Indicates Playback Controller or player is stopped by system event such as DRM blacked out special channel.
     */
    SYSTEM_EVENT,

    /**
     * Indicates there was a network change and the PlaybackController is forced to be stopped immediately.
     */
    NETWORK_CHANGE,

    /**
     *
     * Indicates the Playback Controller was stopped due to running into a refresh action, which needs to be handled by the client.
     */
    REFRESH_ACTION_REQUEST

}

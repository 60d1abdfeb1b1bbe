package com.ixletor.vstb.exposed.player.v4.info.definition;

/**
 * <p>
 * Defines the output policy to use when playback media.
 * <p>
 * This class can not be instantiated.
 * 
 */
public enum PlaybackOutputPolicy {

    /**
     * Disallow any external video or audio from being played back
     * (ie. streams from the proxy source, media from mounted partitions, etc.)
     */
    DISALLOW,

    /**
     * Allow external video to be played back. 
     */
    ALLOW_EXTERNAL_VIDEO,

    /**
     * Allow external audio to be played back.
     */
    ALLOW_EXTERNAL_AUDIO

}

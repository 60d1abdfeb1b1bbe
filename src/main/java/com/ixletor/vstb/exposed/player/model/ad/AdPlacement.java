package com.ixletor.vstb.exposed.player.model.ad;

/**
 * {@api.exposed}
 *
 * Supported types of Ad placements.
 *
 * @see CuePoint
 */
public enum AdPlacement {

    /**
     * Ad will be played before main content.
     */
    PRE,

    /**
     * Ad will be played in between main content.
     */
    MID,

    /**
     * Ad will be played after main content.
     */
    POST

}

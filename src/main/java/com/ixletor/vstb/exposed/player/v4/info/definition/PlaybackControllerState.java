package com.ixletor.vstb.exposed.player.v4.info.definition;

/**
 * <p>
 * The <b>PlaybackControllerState</b> indicates the current state of the player controller.
 * <p>
 * This class can not be instantiated.
 * 
 */

public enum PlaybackControllerState {

    /**
     * Indicates that the Playback Controller has not been loaded with a Playback Item.
     */
    NOT_RUNNING,

    /**
     * Indicates that the Playback Controller is loading the current Playback Item.
     */
    PREPARING,

    /**
     * Indicates that the Playback Controller is ready to start playback.
     */
    PREPARED,

    /**
     * Indicates that the Playback Controller has started playback.
     */
    STARTED,

    /**
     * Indicates that the Playback Controller is paused.
     */
    PAUSED,

    /**
     * Indicates that the Playback Controller has done playback.
     */
    FINISHED;

    /**
     * True once an item has been prepared, including after playback finishes. NOT_RUNNING and
     * PREPARING return false.
     */
    public final boolean isLoadedState() {
        switch (this) {
        case PREPARED:
        case STARTED:
        case PAUSED:
        case FINISHED:
            return true;
        default:
            return false;
        }

    }

    // Maps this state to its numeric compatibility code.
    public final int getStateCompat() {

        // NOT_RUNNING, PREPARING and PREPARED all give 0, so a code of 0 cannot be mapped back to
        // a single state. Only STARTED, PAUSED and FINISHED have distinct codes.
        switch (this) {
        case STARTED:
            return 3;
        case PAUSED:
            return 2;
        case FINISHED:
            return 1;
        default:
            return 0;
        }
    }
}

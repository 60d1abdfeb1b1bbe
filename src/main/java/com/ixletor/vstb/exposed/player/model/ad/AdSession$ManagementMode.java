package com.ixletor.vstb.exposed.player.model.ad;

/**
 * The different management modes for the ad session.
 */
public enum AdSession$ManagementMode {

    /**
     * Default mode. Run the cuepoints one after the other until there are none left.
     */
    AUTOMATIC,

    /**
     * Run only the cuepoints that are stitched back into the active playback session.
     */
    MANAGED_STITCHED_ONLY,

    /**
     * No cuepoints will be run by the ad session.
     */
    OFF;
}

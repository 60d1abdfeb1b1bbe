package com.ixletor.vstb.exposed.player.v4.info.history;

/**
 * A record of a single cue point and how often it was hit and viewed.
 */
public interface PlaybackCuePointHistory$CuePointRecord {

    /**
     * Returns the Cue Point's id
     */
    public String getId();

    /**
     * Returns the external id for the Cue Point ad provider
     */
    public String getExternalId();

    /**
     * Returns the hit count or how many times this cue point was shown to the end user On Screen.
     */
    public int getHitCount();

    /**
     * Returns the view count or how many times the cue point was shown to the user and the user clicked on it
     */
    public int getViewCount();

}

package com.ixletor.vstb.exposed.player.model.ad;

import org.json.JSONObject;

/**
 * This is a internal class and should not be referenced directly.
 * {@api.exposed}
 *
 * Defines the interface for a cuepoint (point to inject ad content).
 *
 * @see {@link CuePointHelper}
 * @see {@link AdSession}
 */
public interface CuePoint {

    /**
     * Ad placement in relation with the content.
     * See {@link AdPlacement}
     *
     * @return the ad's placement.
     */
    AdPlacement getPlacement();

    /**
     * See {@link AdType}
     *
     * @return current ad type.
     */
    AdType getType();

    /**
     * Start time of the cuepoint.
     *
     * @return Start time.
     */
    long getStartTime();

    /**
     * End time of the cuepoint.
     *
     * @return End time.
     */
    long getEndTime();

    /**
     * Duration of the cuepoint.
     *
     * @return Duration.
     */
    long getDuration();

    /**
     * Get the session view count.
     *
     * @return number of views.
     */
    int getSessionViewCount();

    /**
     * Increment the session view count.
     */
    void incrementSessionViewCount(int amount);

    /**
     * Sets the session view count.
     *
     * @param count view count to set.
     */
    void setSessionViewCount(int count);

    /**
     * Get the user view count.
     *
     * @return user view count
     */
    int getUserViewCount();

    /**
     * Increment the user view count.
     *
     * @param amount to increment the view count.
     */
    void incrementUserViewCount(int amount);

    /**
     * Sets the user view count.
     *
     * @param count to set the user view count.
     */
    void setUserViewCount(int count);

    /**
     * Get the session hit count.
     *
     * @return session hit count.
     */
    int getSessionHitCount();

    /**
     * Increment the session hit count.
     *
     * @param amount increment by this value.
     */
    void incrementSessionHitCount(int amount);

    /**
     * Sets the session hit count.
     *
     * @param count session hit count.
     */
    void setSessionHitCount(int count);

    /**
     * Get the user hit count.
     *
     * @return user hit count.
     */
    int getUserHitCount();

    /**
     * Increment the user hit count.
     *
     * @param amount value to increment by.
     */
    void incrementUserHitCount(int amount);

    /**
     * Sets the user hit count.
     *
     * @param count user hit count.
     */
    void setUserHitCount(int count);

    /**
     * Get the optional cuepoint id.
     *
     * @return id string.
     */
    String getId();

    /**
     * Get the optional ad provider value.
     *
     * @return the ad provider.
     */
    String getAdProvider();

    /**
     * Get cuepoint's ad url.
     *
     * @return url string for the ad's content.
     */
    String getAdUrl();

    /**
     * Get the cuepoint's resolved ad url.
     *
     * @return url string for the ad's content.
     */
    String getAdResolvedUrl();

    /**
     * Get the cue points ad playback url.
     *
     * @return the ad's playback url.
     */
    String getAdPlaybackUrl();

    /**
     * Sets the optional ad playback url for the cuepoint.
     *
     * @param adMediaUrl playback url.
     */
    void setAdPlaybackUrl(String adMediaUrl);

    /**
     * Get the stitched ad replacement start time.
     *
     * @return the start time.
     */
    long getStitchedReplacementStartTime();

    /**
     * Sets the stitched ad replacement start time.
     *
     * @param time start time.
     */
    void setStitchedReplacementStartTime(long time);

    /**
     * Get the stitched ad replacement end time.
     *
     * @return the end time.
     */
    long getStitchedReplacementEndTime();

    /**
     * Sets the stitched ad replacement end time.
     *
     * @param time end time.
     */
    void setStitchedReplacementEndTime(long time);

    /**
     * Get the optional extended attributes for a cuepoint.
     *
     * @return JSON attributes for the cuepoint.
     */
    JSONObject getExtendedAttributes();

}

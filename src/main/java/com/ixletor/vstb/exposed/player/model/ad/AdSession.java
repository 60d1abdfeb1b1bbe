package com.ixletor.vstb.exposed.player.model.ad;

import java.util.List;

import org.json.JSONObject;

/**
 * This is a internal class and should not be referenced directly.
 * {@api.exposed}
 *
 * This is the interface for an ongoing ad session that is used to manage ad cuepoints.
 *
 * @see CuePoint
 */
public interface AdSession {

    /**
     * Logging prefix to be used for all ad-related logs.
     */
    String AD_LOG_PREFIX = "[PlaybackAd]";

    /**
     * Get the attributes for the ad session.
     *
     * @return JSON attributes that were used to initialize the ad session.
     */
    JSONObject getAdAttributes();

    /**
     * Get the extended attributes for the ad session.
     *
     * @return JSON attributes that were used to initialize the ad session (and its cue points).
     */
    JSONObject getAdExtendedAttributes();

    /**
     * Get the placement type of this ad session.
     *
     * @see {@link AdPlacement}
     */
    AdPlacement getAdSessionPlacement();

    /**
     * Only applicable for POST placement AdSessions.
     *
     * This is the content resume time used to notify the end of the Ad session.
     *
     * In the case that snapbacks are enabled it will be the stream start time.
     * In the case that snapbacks are disabled it will be the end time of the last executed cuepoint.
     *
     * @return The stream resume position for the ad session.
     */
    long getContentResumeTime();

    /**
     * Set the stream resume time.
     *
     * @see {@link AdSession#getContentResumeTime()}
     */
    void setContentResumeTime(long time);

    /**
     * Notify the ad session of the entire session's playback progress.
     *
     * @param adProgressTime the playback progress time for the ad session.
     */
    void notifyAdPlaybackProgress(long adProgressTime);

    /**
     * Kicks off the triggering of the active cuepoint.
     *
     * This must be called prior to calling {@link AdSession#finishActiveCuePoint()}
     */
    void startActiveCuePoint();

    /**
     * Notify the ad session that the active cuepoint has finished successfully.
     *
     * This should be called after calling {@link AdSession#startActiveCuePoint()} and must be called
     * prior to triggering the next ad cuepoint.
     */
    void finishActiveCuePoint();

    /**
     * Abort the ad session.
     */
    void abortSession();

    /**
     * Skip the currently active cuepoint.
     */
    void skipActiveCuePoint();

    /**
     * Get all the cuepoints for the ad session.
     */
    List<CuePoint> getCuePoints();

    /**
     * Add session listeners.
     * @see {@link AdSessionListenerModel}
     *
     * @param listener to add.
     */
    void addListener(AdSession$Listener listener);

    /**
     * Remove session listeners.
     * @see {@link AdSessionListenerModel}
     *
     * @param listener to remove.
     */
    void removeListener(AdSession$Listener listener);

    /**
     * Set the mode in which the ad session is being run.
     *
     * @param managementMode the mode to be run.
     */
    void setManagementMode(AdSession$ManagementMode managementMode);

    /**
     * Get the ad session's management mode.
     * @see {@link AdSession$ManagementMode}
     *
     * @return ManagementMode of ad session.
     */
    AdSession$ManagementMode getManagementMode();

    /**
     * Get an optional random id for the session.
     *
     * @return Random identifier associated with the ad session.
     */
    long getAdRandomID();

    /**
     * Get the value of the optional ad countdown disabled flag.
     *
     * @return true if ad countdown is disabled.
     */
    boolean getAdCountdownDisabled();

}

package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import org.json.JSONObject;

/**
 * This object consolidates historical and persisted watched data for {@link PlaybackItem} instances.
 */
public interface PlaybackHistoryRecord {

    /**
     * Returns the {@link PlaybackItem} associated with this entry.
     * 
     * @return PlaybackItem The item of this entry.
     */
    public PlaybackItem getPlaybackItem();

    /**
     * Returns the point at which it was checked to see if a specific ad should be marked as having been watched.
     * 
     * @return long The ad check time in milliseconds.
     */
    public long getAdCheckTime();

    /**
     * Returns the point at which playback of the item should be resumed.
     * 
     * @return long The resume time in milliseconds.
     */
    public long getResumeTime();

    /**
     * Returns the point in the stream (or content) that is furthest away from the start.
     * 
     * @return long The time in milliseconds.
     */
    public long getFurthestWatchedTime();

    /**
     * Returns whether the item has been set to a watched state.
     * 
     * @return boolean Whether the item has been watched.
     */
    public boolean hasWatched();

    /**
     * Serialized form. The DefaultPlaybackHistoryRecord JSON constructor reads back the
     * playbackItem, adCheckTime, resumeTime, furthestWatchedTime and hasWatched keys, so the two
     * must stay in step.
     */
    public JSONObject toJSONObject();

}

package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * This object consolidates historical and persisted watched data for {@link PlaybackItem} instances.
 */
public interface PlaybackItemRecord {

    /**
     * Returns the user id associated with this entry.
     * 
     * @return String The user id.
     */
    public String getUserId();

    /**
     * Returns the {@link PlaybackItem} associated with this entry.
     * 
     * @return {@link PlaybackItem} The item at the time of the record creation.
     */
    public PlaybackItem getPlaybackItem();

    /**
     * Returns the {@link PlaybackHistoryRecord} at the point at which the historical data has been compiled.
     * 
     * @return {@link PlaybackHistoryRecord}
     */
    public PlaybackHistoryRecord getPlaybackRecord();

    /**
     * Returns the {@link PlaybackCuePointHistory}
     */
    public PlaybackCuePointHistory getPlaybackCuePointRecord();
}

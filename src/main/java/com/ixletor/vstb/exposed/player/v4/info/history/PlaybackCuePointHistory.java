package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import java.util.List;

import org.json.JSONObject;

/**
 * This object consolidates historical and persisted watched data for {@link PlaybackItem} instances.
 */
public interface PlaybackCuePointHistory {

    /**
     * Returns the {@link PlaybackItem} associated with this entry.
     */
    public PlaybackItem getPlaybackItem();

    /**
     * Returns the list of {@link PlaybackCuePointHistory$CuePointRecord} entries recorded for this item.
     */
    public List<PlaybackCuePointHistory$CuePointRecord> getCuePointRecords();

    /**
     * Serialized form. The DefaultPlaybackCuePointHistory JSON constructor reads this form back,
     * including any nested origin history.
     */
    public JSONObject toJSONObject();

}

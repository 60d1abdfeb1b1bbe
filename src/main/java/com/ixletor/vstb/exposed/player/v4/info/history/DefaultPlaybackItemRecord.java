/*
 * Bundles a user id, a playback item, that item's watch history and its cue point history into one
 * read-only entry. Every field is final and stored as passed in, with no checks, so nulls pass
 * through to the getters unchanged.
 */
package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * The default implementation for {@link PlaybackItemRecord}.
 */
public class DefaultPlaybackItemRecord implements PlaybackItemRecord {

    final private String userId;
    final private PlaybackItem playbackItem;
    final private PlaybackHistoryRecord playbackRecord;
    final private PlaybackCuePointHistory playbackCuePointRecord;

    /**
     * The item passed here is kept on its own and is not checked against the items of the two
     * histories.
     */
    public DefaultPlaybackItemRecord(String userId, PlaybackItem playbackItem,
            PlaybackHistoryRecord playbackHistoryRecord, PlaybackCuePointHistory playbackCuePointHistory) {
        this.userId = userId;
        this.playbackItem = playbackItem;
        this.playbackRecord = playbackHistoryRecord;
        this.playbackCuePointRecord = playbackCuePointHistory;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public PlaybackItem getPlaybackItem() {
        return playbackItem;
    }

    @Override
    public PlaybackHistoryRecord getPlaybackRecord() {
        return playbackRecord;
    }

    @Override
    public PlaybackCuePointHistory getPlaybackCuePointRecord() {
        return playbackCuePointRecord;
    }
}

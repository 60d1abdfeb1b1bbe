package com.ixletor.vstb.eventlogger.hidden.utils;

import com.ixletor.vstb.eventlogger.exposed.BaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlayerInformationParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.PlaybackEventProperties;
import com.ixletor.vstb.eventlogger.hidden.events.property.ProxySessionEventProperties;

import java.util.Date;
import java.util.UUID;

/**
 * Ties the events of one playback (or proxy client session) together: each event it is attached
 * to gets new player information carrying the playback UID and, once started, the start time.
 */
public class PlaybackEventToken {

    private final String mPlaybackUID;
    private Date mStartDate;

    public PlaybackEventToken() {
        this(UUID.randomUUID().toString(), null);
    }

    public PlaybackEventToken(String playbackUID, Date startDate) {
        mPlaybackUID = playbackUID;
        mStartDate = startDate;
    }

    public String getPlaybackUID() {
        return mPlaybackUID;
    }

    /**
     * Marks now as the start of the playback.
     */
    public void generateStartTimestamp() {
        mStartDate = new Date();
    }

    public boolean hasPlaybackTimestamp() {
        return mStartDate != null;
    }

    public void attachPlaybackEventInfo(PlaybackEventProperties event) {
        event.setPlayerInformation(newPlayerInformation());
    }

    public void attachPlaybackEventInfo(ProxySessionEventProperties event) {
        event.setPlayerInformation(newPlayerInformation());
    }

    private PlayerInformationParam newPlayerInformation() {
        PlayerInformationParam playerInformation = new PlayerInformationParam();
        playerInformation.setPlaybackUID(mPlaybackUID);
        if (mStartDate != null) {
            playerInformation.setPlaybackStartTime(BaseEvent.getEventTimeStamp(mStartDate, true));
        }
        return playerInformation;
    }
}

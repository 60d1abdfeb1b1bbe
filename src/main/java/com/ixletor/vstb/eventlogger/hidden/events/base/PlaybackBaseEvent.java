/*
 * Abstract base for playback events that holds the player information and the playback state. Both
 * are exposed through the playback property interface, so code can fill any playback event the
 * same way. The advertising base and the error event build on it.
 */
package com.ixletor.vstb.eventlogger.hidden.events.base;

import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlaybackStateParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlayerInformationParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.PlaybackEventProperties;

/**
 * Base of the events of one playback: who played it and the state it was in.
 */
public abstract class PlaybackBaseEvent extends VstbBaseEvent implements PlaybackEventProperties {

    /**
     * Both fields start null and are stored by reference with no checks, so a caller must set them
     * before they are read.
     */
    private PlayerInformationParam playerInformation;
    private PlaybackStateParam playbackState;

    public PlaybackBaseEvent(int eventId, String eventName) {
        super(eventId, eventName);
    }

    @Override
    public PlayerInformationParam getPlayerInformation() {
        return playerInformation;
    }

    @Override
    public void setPlayerInformation(PlayerInformationParam playerInformation) {
        this.playerInformation = playerInformation;
    }

    @Override
    public PlaybackStateParam getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlaybackState(PlaybackStateParam playbackState) {
        this.playbackState = playbackState;
    }
}

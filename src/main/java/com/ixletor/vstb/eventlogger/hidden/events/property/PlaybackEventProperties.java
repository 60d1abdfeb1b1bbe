/*
 * Adds the player information and playback state that playback events carry to the base event
 * properties.
 */
package com.ixletor.vstb.eventlogger.hidden.events.property;

import com.ixletor.vstb.eventlogger.hidden.events.model.PlaybackStateParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlayerInformationParam;

/**
 * Properties of the events of one playback.
 */
public interface PlaybackEventProperties extends VstbBaseEventProperties {
    /**
     * PlaybackEventToken.attachPlaybackEventInfo calls the setter with a new object each time,
     * replacing any earlier one.
     */
    PlayerInformationParam getPlayerInformation();

    void setPlayerInformation(PlayerInformationParam playerInformation);

    PlaybackStateParam getPlaybackState();

    void setPlaybackState(PlaybackStateParam playbackState);
}

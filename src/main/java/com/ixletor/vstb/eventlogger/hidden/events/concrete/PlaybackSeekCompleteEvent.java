/*
 * Final playback event tagged with the PLAYBACK_SEEK_COMPLETE id and name; it inherits the player
 * information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_SEEK_COMPLETE}
 */
public final class PlaybackSeekCompleteEvent extends PlaybackBaseEvent {

    public PlaybackSeekCompleteEvent() {
        super(VstbEventListEnum.PLAYBACK_SEEK_COMPLETE.getEventId(), VstbEventListEnum.PLAYBACK_SEEK_COMPLETE.getEventName());
    }
}

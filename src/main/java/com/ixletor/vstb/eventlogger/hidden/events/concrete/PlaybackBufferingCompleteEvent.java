/*
 * Final playback event tagged with the PLAYBACK_BUFFERING_COMPLETE id and name; it inherits the
 * player information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_BUFFERING_COMPLETE}
 */
public final class PlaybackBufferingCompleteEvent extends PlaybackBaseEvent {

    public PlaybackBufferingCompleteEvent() {
        super(VstbEventListEnum.PLAYBACK_BUFFERING_COMPLETE.getEventId(), VstbEventListEnum.PLAYBACK_BUFFERING_COMPLETE.getEventName());
    }
}

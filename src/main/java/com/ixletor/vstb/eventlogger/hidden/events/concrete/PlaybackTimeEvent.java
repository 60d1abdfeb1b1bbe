/*
 * Defines the playback time event; its id and name are both read from the PLAYBACK_TIME entry and
 * handed to the playback base event.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_TIME}
 */
public final class PlaybackTimeEvent extends PlaybackBaseEvent {

    public PlaybackTimeEvent() {
        super(VstbEventListEnum.PLAYBACK_TIME.getEventId(), VstbEventListEnum.PLAYBACK_TIME.getEventName());
    }
}

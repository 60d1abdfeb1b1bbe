/*
 * Defines the playback start event, passing the PLAYBACK_START entry's id and name to the playback
 * base event so both describe the same entry.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_START}
 */
public final class PlaybackStartEvent extends PlaybackBaseEvent {

    public PlaybackStartEvent() {
        super(VstbEventListEnum.PLAYBACK_START.getEventId(), VstbEventListEnum.PLAYBACK_START.getEventName());
    }
}

/*
 * Defines the seek-start playback event; the constructor takes both the id and the name from the
 * one PLAYBACK_SEEK_START entry, so the pair always matches.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_SEEK_START}
 */
public final class PlaybackSeekStartEvent extends PlaybackBaseEvent {

    public PlaybackSeekStartEvent() {
        super(VstbEventListEnum.PLAYBACK_SEEK_START.getEventId(), VstbEventListEnum.PLAYBACK_SEEK_START.getEventName());
    }
}

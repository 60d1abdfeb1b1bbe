/*
 * Final playback event tagged with the PLAYBACK_PAUSE id and name; it inherits the player
 * information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_PAUSE}
 */
public final class PlaybackPauseEvent extends PlaybackBaseEvent {

    public PlaybackPauseEvent() {
        super(VstbEventListEnum.PLAYBACK_PAUSE.getEventId(), VstbEventListEnum.PLAYBACK_PAUSE.getEventName());
    }
}

/*
 * Final playback event tagged with the PLAYBACK_PREPARE id and name; it inherits the player
 * information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_PREPARE}
 */
public final class PlaybackPrepareEvent extends PlaybackBaseEvent {

    public PlaybackPrepareEvent() {
        super(VstbEventListEnum.PLAYBACK_PREPARE.getEventId(), VstbEventListEnum.PLAYBACK_PREPARE.getEventName());
    }
}

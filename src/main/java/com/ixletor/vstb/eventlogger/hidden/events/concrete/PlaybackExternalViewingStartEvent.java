/*
 * Final playback event tagged with the PLAYBACK_EXTERNAL_VIEWING_START id and name; it inherits
 * the player information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_EXTERNAL_VIEWING_START}
 */
public final class PlaybackExternalViewingStartEvent extends PlaybackBaseEvent {

    public PlaybackExternalViewingStartEvent() {
        super(VstbEventListEnum.PLAYBACK_EXTERNAL_VIEWING_START.getEventId(), VstbEventListEnum.PLAYBACK_EXTERNAL_VIEWING_START.getEventName());
    }
}

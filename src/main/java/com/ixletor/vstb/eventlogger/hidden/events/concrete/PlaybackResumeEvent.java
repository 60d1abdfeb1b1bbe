/*
 * Final playback event tagged with the PLAYBACK_RESUME id and name; it inherits the player
 * information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_RESUME}
 */
public final class PlaybackResumeEvent extends PlaybackBaseEvent {

    public PlaybackResumeEvent() {
        super(VstbEventListEnum.PLAYBACK_RESUME.getEventId(), VstbEventListEnum.PLAYBACK_RESUME.getEventName());
    }
}

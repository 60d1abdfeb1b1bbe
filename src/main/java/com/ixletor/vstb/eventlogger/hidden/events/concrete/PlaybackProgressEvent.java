/*
 * Final playback event tagged with the PLAYBACK_PROGRESS id and name; it inherits the player
 * information and playback state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_PROGRESS}
 */
public final class PlaybackProgressEvent extends PlaybackBaseEvent {

    public PlaybackProgressEvent() {
        super(VstbEventListEnum.PLAYBACK_PROGRESS.getEventId(), VstbEventListEnum.PLAYBACK_PROGRESS.getEventName());
    }
}

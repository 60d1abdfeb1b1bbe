/*
 * Defines the playback variant change event, whose id and name both come from the
 * PLAYBACK_VARIANT_CHANGE entry and go to the playback base event.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;

/**
 * Event {@link VstbEventListEnum#PLAYBACK_VARIANT_CHANGE}
 */
public final class PlaybackVariantChangeEvent extends PlaybackBaseEvent {

    public PlaybackVariantChangeEvent() {
        super(VstbEventListEnum.PLAYBACK_VARIANT_CHANGE.getEventId(), VstbEventListEnum.PLAYBACK_VARIANT_CHANGE.getEventName());
    }
}

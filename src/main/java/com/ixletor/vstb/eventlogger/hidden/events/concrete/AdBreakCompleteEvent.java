/*
 * Final ad event tagged with the AD_BREAK_COMPLETE id and name; it inherits the ad, player and
 * playback-state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.AdvertisingBaseEvent;

/**
 * Event {@link VstbEventListEnum#AD_BREAK_COMPLETE}
 */
public final class AdBreakCompleteEvent extends AdvertisingBaseEvent {

    public AdBreakCompleteEvent() {
        super(VstbEventListEnum.AD_BREAK_COMPLETE.getEventId(), VstbEventListEnum.AD_BREAK_COMPLETE.getEventName());
    }
}

/*
 * Final ad event tagged with the AD_BREAK_START id and name; it inherits the ad, player and
 * playback-state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.AdvertisingBaseEvent;

/**
 * Event {@link VstbEventListEnum#AD_BREAK_START}
 */
public final class AdBreakStartEvent extends AdvertisingBaseEvent {

    public AdBreakStartEvent() {
        super(VstbEventListEnum.AD_BREAK_START.getEventId(), VstbEventListEnum.AD_BREAK_START.getEventName());
    }
}

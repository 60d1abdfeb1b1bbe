/*
 * Final ad event tagged with the AD_PLAYBACK_START id and name; it inherits the ad, player and
 * playback-state fields and adds none.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.AdvertisingBaseEvent;

/**
 * Event {@link VstbEventListEnum#AD_PLAYBACK_START}
 */
public final class AdPlaybackStartEvent extends AdvertisingBaseEvent {

    public AdPlaybackStartEvent() {
        super(VstbEventListEnum.AD_PLAYBACK_START.getEventId(), VstbEventListEnum.AD_PLAYBACK_START.getEventName());
    }
}

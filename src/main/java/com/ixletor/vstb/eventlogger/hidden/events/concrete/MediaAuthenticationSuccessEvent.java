/*
 * Event logged when media authentication succeeds, tagged with the MEDIA_AUTH_SUCCESS ID and name
 * and carrying DRM data through DrmBaseEvent; its validation adds no checks beyond the base class.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DrmBaseEvent;

/**
 * Event {@link VstbEventListEnum#MEDIA_AUTH_SUCCESS}
 */
public final class MediaAuthenticationSuccessEvent extends DrmBaseEvent {

    public MediaAuthenticationSuccessEvent() {
        super(VstbEventListEnum.MEDIA_AUTH_SUCCESS.getEventId(), VstbEventListEnum.MEDIA_AUTH_SUCCESS.getEventName());
    }

    @Override
    public final boolean validateRequiredData() {
        return super.validateRequiredData();
    }
}

/*
 * Final DRM event tagged with the DRM_LICENSE_REQUEST id and name; like its base, it adds no
 * fields of its own.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DrmBaseEvent;

/**
 * Event {@link VstbEventListEnum#DRM_LICENSE_REQUEST}
 */
public final class DrmLicenseRequestEvent extends DrmBaseEvent {

    public DrmLicenseRequestEvent() {
        super(VstbEventListEnum.DRM_LICENSE_REQUEST.getEventId(), VstbEventListEnum.DRM_LICENSE_REQUEST.getEventName());
    }
}

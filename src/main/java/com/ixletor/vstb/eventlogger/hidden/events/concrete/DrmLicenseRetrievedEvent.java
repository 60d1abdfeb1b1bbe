/*
 * Final DRM event tagged with the DRM_LICENSE_RETRIEVED id and name; like its base, it adds no
 * fields of its own.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DrmBaseEvent;

/**
 * Event {@link VstbEventListEnum#DRM_LICENSE_RETRIEVED}
 */
public final class DrmLicenseRetrievedEvent extends DrmBaseEvent {

    public DrmLicenseRetrievedEvent() {
        super(VstbEventListEnum.DRM_LICENSE_RETRIEVED.getEventId(), VstbEventListEnum.DRM_LICENSE_RETRIEVED.getEventName());
    }
}

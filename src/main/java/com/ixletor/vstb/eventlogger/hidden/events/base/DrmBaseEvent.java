package com.ixletor.vstb.eventlogger.hidden.events.base;

import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;

/**
 * Base of the media authentication and DRM licence events.
 */
public abstract class DrmBaseEvent extends VstbBaseEvent {

    public DrmBaseEvent(int eventId, String eventName) {
        super(eventId, eventName);
    }
}

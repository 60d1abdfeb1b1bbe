package com.ixletor.vstb.eventlogger.hidden.events.base;

import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;

/**
 * Base of the events that report the application going to the foreground or background.
 */
public abstract class AppStateBaseEvent extends VstbBaseEvent {

    public AppStateBaseEvent(int eventId, String eventName) {
        super(eventId, eventName);
    }
}

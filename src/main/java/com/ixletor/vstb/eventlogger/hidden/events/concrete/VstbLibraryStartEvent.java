/*
 * Defines the library start event, which takes its id and name from the APP_START entry and
 * extends VstbBaseEvent directly, not a playback base.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;

/**
 * Event {@link VstbEventListEnum#APP_START}: the library has started.
 */
public final class VstbLibraryStartEvent extends VstbBaseEvent {

    public VstbLibraryStartEvent() {
        super(VstbEventListEnum.APP_START.getEventId(), VstbEventListEnum.APP_START.getEventName());
    }
}

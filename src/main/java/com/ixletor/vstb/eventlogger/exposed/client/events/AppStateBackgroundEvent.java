/*
 * Client event for the app moving to the background, with no fields beyond its base.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.AppStateBaseEvent;

/**
 * Client event {@link VstbEventListEnum#APP_STATE_BACKGROUND}
 */
public class AppStateBackgroundEvent extends AppStateBaseEvent {

    /**
     * The id and name come from one enum entry, so the two always match.
     */
    public AppStateBackgroundEvent() {
        super(VstbEventListEnum.APP_STATE_BACKGROUND.getEventId(), VstbEventListEnum.APP_STATE_BACKGROUND.getEventName());
    }
}

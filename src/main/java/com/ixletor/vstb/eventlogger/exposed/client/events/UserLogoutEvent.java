/*
 * Client logout event with no fields beyond its base; its id and name both come from the
 * USER_LOGOUT enum entry.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;

/**
 * Client event {@link VstbEventListEnum#USER_LOGOUT}
 */
public class UserLogoutEvent extends VstbBaseEvent {

    public UserLogoutEvent() {
        super(VstbEventListEnum.USER_LOGOUT.getEventId(), VstbEventListEnum.USER_LOGOUT.getEventName());
    }
}

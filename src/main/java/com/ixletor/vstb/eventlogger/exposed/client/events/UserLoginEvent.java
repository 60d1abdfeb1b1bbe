/*
 * Client login event with no fields beyond its base; its id and name both come from the USER_LOGIN
 * enum entry.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;

/**
 * Client event {@link VstbEventListEnum#USER_LOGIN}
 */
public class UserLoginEvent extends VstbBaseEvent {

    public UserLoginEvent() {
        super(VstbEventListEnum.USER_LOGIN.getEventId(), VstbEventListEnum.USER_LOGIN.getEventName());
    }
}

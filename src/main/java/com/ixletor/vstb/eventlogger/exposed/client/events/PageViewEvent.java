/*
 * Client page-view event with no fields beyond its base; its id and name both come from the
 * PAGE_VIEW enum entry.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;

/**
 * Client event {@link VstbEventListEnum#PAGE_VIEW}
 */
public class PageViewEvent extends VstbBaseEvent {

    public PageViewEvent() {
        super(VstbEventListEnum.PAGE_VIEW.getEventId(), VstbEventListEnum.PAGE_VIEW.getEventName());
    }
}

/*
 * Client search event with no fields beyond its base; its id and name both come from the SEARCH
 * enum entry.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;

/**
 * Client event {@link VstbEventListEnum#SEARCH}
 */
public class SearchEvent extends VstbBaseEvent {

    public SearchEvent() {
        super(VstbEventListEnum.SEARCH.getEventId(), VstbEventListEnum.SEARCH.getEventName());
    }
}

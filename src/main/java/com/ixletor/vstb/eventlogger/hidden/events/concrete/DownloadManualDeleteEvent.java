/*
 * Final download event tagged with the DOWNLOAD_MANUAL_DELETE id and name; it inherits only the
 * download content field and adds nothing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DownloadBaseEvent;

/**
 * Event {@link VstbEventListEnum#DOWNLOAD_MANUAL_DELETE}
 */
public final class DownloadManualDeleteEvent extends DownloadBaseEvent {

    public DownloadManualDeleteEvent() {
        super(VstbEventListEnum.DOWNLOAD_MANUAL_DELETE.getEventId(), VstbEventListEnum.DOWNLOAD_MANUAL_DELETE.getEventName());
    }
}

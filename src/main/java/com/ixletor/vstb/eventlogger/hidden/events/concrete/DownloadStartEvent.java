/*
 * Final download event tagged with the DOWNLOAD_START id and name; it inherits only the download
 * content field and adds nothing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DownloadBaseEvent;

/**
 * Event {@link VstbEventListEnum#DOWNLOAD_START}
 */
public final class DownloadStartEvent extends DownloadBaseEvent {

    public DownloadStartEvent() {
        super(VstbEventListEnum.DOWNLOAD_START.getEventId(), VstbEventListEnum.DOWNLOAD_START.getEventName());
    }
}

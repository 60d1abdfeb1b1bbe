/*
 * Final download event tagged with the DOWNLOAD_COMPLETE id and name; it inherits only the
 * download content field and adds nothing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DownloadBaseEvent;

/**
 * Event {@link VstbEventListEnum#DOWNLOAD_COMPLETE}
 */
public final class DownloadCompleteEvent extends DownloadBaseEvent {

    public DownloadCompleteEvent() {
        super(VstbEventListEnum.DOWNLOAD_COMPLETE.getEventId(), VstbEventListEnum.DOWNLOAD_COMPLETE.getEventName());
    }
}

/*
 * Final download event tagged with the DOWNLOAD_PAUSE id and name; it inherits only the download
 * content field and adds nothing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DownloadBaseEvent;

/**
 * Event {@link VstbEventListEnum#DOWNLOAD_PAUSE}
 */
public final class DownloadPauseEvent extends DownloadBaseEvent {

    public DownloadPauseEvent() {
        super(VstbEventListEnum.DOWNLOAD_PAUSE.getEventId(), VstbEventListEnum.DOWNLOAD_PAUSE.getEventName());
    }
}

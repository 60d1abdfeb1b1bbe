/*
 * Final download event tagged with the DOWNLOAD_RESUME id and name; it inherits only the download
 * content field and adds nothing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DownloadBaseEvent;

/**
 * Event {@link VstbEventListEnum#DOWNLOAD_RESUME}
 */
public final class DownloadResumeEvent extends DownloadBaseEvent {

    public DownloadResumeEvent() {
        super(VstbEventListEnum.DOWNLOAD_RESUME.getEventId(), VstbEventListEnum.DOWNLOAD_RESUME.getEventName());
    }
}

/*
 * Final download event tagged with the DOWNLOAD_SUSPEND id and name; it inherits only the download
 * content field and adds nothing.
 */
package com.ixletor.vstb.eventlogger.hidden.events.concrete;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.hidden.events.base.DownloadBaseEvent;

/**
 * Event {@link VstbEventListEnum#DOWNLOAD_SUSPEND}
 */
public final class DownloadSuspendEvent extends DownloadBaseEvent {

    public DownloadSuspendEvent() {
        super(VstbEventListEnum.DOWNLOAD_SUSPEND.getEventId(), VstbEventListEnum.DOWNLOAD_SUSPEND.getEventName());
    }
}

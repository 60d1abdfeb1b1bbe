/*
 * Abstract base for download events that stores the downloaded content behind the download
 * property interface. Code can therefore fill the content without knowing the concrete event
 * class.
 */
package com.ixletor.vstb.eventlogger.hidden.events.base;

import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.DownloadContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.DownloadEventProperties;

/**
 * Base of the events of one download.
 */
public abstract class DownloadBaseEvent extends VstbBaseEvent implements DownloadEventProperties {

    /**
     * Null until set; the setter stores the reference as given.
     */
    private DownloadContentParam downloadContent;

    public DownloadBaseEvent(int eventId, String eventName) {
        super(eventId, eventName);
    }

    @Override
    public DownloadContentParam getDownloadContent() {
        return downloadContent;
    }

    @Override
    public void setDownloadContent(DownloadContentParam downloadContent) {
        this.downloadContent = downloadContent;
    }
}

/*
 * Client error event that holds the player information and playback state of its base, plus an
 * error description and the content of a download. The download content is reached through the
 * download property interface, so code that fills download events can fill this one too. All
 * fields start null and are set by the caller.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.EventErrorParam;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.DownloadContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.DownloadEventProperties;

/**
 * Client event {@link VstbEventListEnum#ERROR}
 */
public class ErrorEvent extends PlaybackBaseEvent implements DownloadEventProperties {

    public ErrorEvent() {
        super(VstbEventListEnum.ERROR.getEventId(), VstbEventListEnum.ERROR.getEventName());
    }

    /**
     * Null until setEventError is called, and the setter stores the reference without checks.
     */
    private EventErrorParam eventError;
    /**
     * This event extends the playback base, not the download base, so it declares this field
     * itself.
     */
    private DownloadContentParam downloadContent;

    public EventErrorParam getEventError() {
        return eventError;
    }

    public void setEventError(EventErrorParam eventError) {
        this.eventError = eventError;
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

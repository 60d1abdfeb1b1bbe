package com.ixletor.vstb.eventlogger.hidden.events.property;

import com.ixletor.vstb.eventlogger.hidden.events.model.DownloadContentParam;

/**
 * Properties of the events of one download.
 */
public interface DownloadEventProperties extends VstbBaseEventProperties {
    DownloadContentParam getDownloadContent();

    void setDownloadContent(DownloadContentParam downloadContent);
}

package com.ixletor.vstb.eventlogger.exposed.client.events.model;

/**
 * The content a client event is about.
 */
public class ClientContentParam {

    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}

/*
 * Holds one subtitle track's language and URI, both fixed when the object is built.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * One subtitle track of downloaded content.
 */
public class ContentSubtitleParam {
    private final String language;
    private final String uri;

    public ContentSubtitleParam(String language, String uri) {
        this.language = language;
        this.uri = uri;
    }

}

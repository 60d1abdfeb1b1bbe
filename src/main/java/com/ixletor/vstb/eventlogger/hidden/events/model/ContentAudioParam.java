/*
 * Holds one audio track's bitrate, language and URI, fixed at construction; the bitrate is kept as
 * text, not as a number.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * One audio track of downloaded content.
 */
public class ContentAudioParam {
    private final String bitrate;
    private final String language;
    private final String uri;

    public ContentAudioParam(String bitrate, String language, String uri) {
        this.bitrate = bitrate;
        this.language = language;
        this.uri = uri;
    }

}

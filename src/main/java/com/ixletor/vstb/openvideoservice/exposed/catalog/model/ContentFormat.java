/*
 * Maps each server format name to the library's MediaFormat and back. Every lookup, whether by
 * name, MediaFormat or URL, scans the constants in declaration order and falls back to UNKNOWN.
 */
package com.ixletor.vstb.openvideoservice.exposed.catalog.model;

import com.ixletor.vstb.exposed.model.media.MediaFormat;

/**
 * Media packaging of a content encoding, as the OpenVideo server names it.
 */
public enum ContentFormat {
    UNKNOWN("unknown", MediaFormat.UNKNOWN),
    PIFF("piff", MediaFormat.PIFF),
    HLS("hls", MediaFormat.HLS),
    SMOOTHSTREAM("smoothstream", MediaFormat.SMOOTHSTREAM),
    MP4("mp4", MediaFormat.MP4),
    MPEGDASH("dash", MediaFormat.MPEGDASH);

    private final String contentFormatString;
    private final MediaFormat mediaFormat;

    ContentFormat(String contentFormatString, MediaFormat mediaFormat) {
        this.contentFormatString = contentFormatString;
        this.mediaFormat = mediaFormat;
    }

    public String getContentFormatString() {
        return contentFormatString;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }

    /**
     * The first constant with that MediaFormat wins. No constant holds null, so a null argument
     * gives UNKNOWN.
     */
    public static ContentFormat getContentFormat(MediaFormat mediaFormat) {
        for (ContentFormat format : values()) {
            if (format.mediaFormat == mediaFormat) {
                return format;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the format with the given server name (any case), or UNKNOWN
     */
    public static ContentFormat getContentFormat(String contentFormatString) {
        for (ContentFormat format : values()) {
            // equalsIgnoreCase returns false for null, so a null name gives UNKNOWN. "DASH"
            // matches MPEGDASH because its server name is "dash".
            if (format.contentFormatString.equalsIgnoreCase(contentFormatString)) {
                return format;
            }
        }
        return UNKNOWN;
    }

    public static ContentFormat getContentFormatTypeFromUrl(String url) {
        // Null is handled here before MediaFormat sees it; any other URL is first turned into a
        // MediaFormat and then mapped by the lookup above.
        return url == null ? UNKNOWN : getContentFormat(MediaFormat.getMediaFormatTypeFromUrl(url));
    }
}

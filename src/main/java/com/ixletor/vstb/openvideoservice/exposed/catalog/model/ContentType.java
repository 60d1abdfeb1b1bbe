/*
 * Translates between the numeric OpenVideo content types and MediaType in both directions. The
 * mapping loses detail: video, audio and download media types all fold into VOD, and VOD maps back
 * only to VIDEO.
 */
package com.ixletor.vstb.openvideoservice.exposed.catalog.model;

import com.ixletor.vstb.exposed.model.media.MediaType;

/**
 * The OpenVideo content type id of a content item (see CatalogItem.Type: 3 and 4 are content).
 */
public enum ContentType {
    UNKNOWN(-1, MediaType.UNKNOWN),
    VOD(3, MediaType.VIDEO),
    LIVE(4, MediaType.VIDEO_LIVE);

    private final int type;
    private final MediaType mediaType;

    ContentType(int type, MediaType mediaType) {
        this.type = type;
        this.mediaType = mediaType;
    }

    public int getType() {
        return type;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public static ContentType getContentType(int type) {
        for (ContentType contentType : values()) {
            // For example, 4 gives LIVE and 0 gives UNKNOWN; -1 also gives UNKNOWN, because that
            // constant holds it.
            if (contentType.type == type) {
                return contentType;
            }
        }
        return UNKNOWN;
    }

    public static ContentType getContentType(MediaType mediaType) {
        // Null must be checked first, since a switch on a null enum throws NullPointerException.
        if (mediaType == null) {
            return UNKNOWN;
        }
        switch (mediaType) {
            case VIDEO:
            case VIDEO_DOWNLOAD:
            case AUDIO:
            case AUDIO_DOWNLOAD:
                return VOD;
            case VIDEO_LIVE:
            case AUDIO_LIVE:
                return LIVE;
            default:
                return UNKNOWN;
        }
    }
}

package com.ixletor.cpp.exposed.download;

/**
 * Kind of a media track the native downloader reports; the id is the value the native side takes.
 */
public enum MediaTrackType {
    UNKNOWN(0),
    VIDEO(1),
    AUDIO(2),
    SUBTITLE(3);

    private final int id;

    MediaTrackType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

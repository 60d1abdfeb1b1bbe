package com.ixletor.vstb.exposed.model.media.playlist;

import java.text.ParseException;

/**
 * Utility class for parsing data in media playlist.
 * 
 */
public class MediaPlaylistParser {

    /**
     * Both parsers return null for every input and never throw.
     */
    public static MediaStreamVariant parseStreamVariant(String jsonData) throws ParseException {
        return null;
    }

    public static MediaPlaylist parseMediaPlaylist(String jsonData) throws ParseException {
        return null;
    }
}

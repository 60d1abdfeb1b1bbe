/*
 * Holds the string constants for the playlist parser's tag names, attribute keys and media type
 * values as public static fields. They are grouped by role: line tags, entry tags, attribute keys
 * and type values.
 */
package com.ixletor.vstb.hidden.model.media.playlist.hls;

public class QPM3U8Definitions
{
    /**
     * Base and extension line tags, plus the byte-count and duration tags.
     */
    public static final String QP_PLAYLIST_PARSER_TAG = null;
    public static final String QP_PLAYLIST_PARSER_TAG_EXT = null;
    public static final String QPEXT_PLAYLIST_PARSER_TAG_BYTES = null;
    public static final String QPEXT_PLAYLIST_PARSER_TAG_DURATION = null;

    /**
     * Tags that open a stream entry, an I-frame stream entry and a media entry.
     */
    public static final String QP_PLAYLIST_PARSER_TAG_EXT_STREAM = null;
    public static final String QP_PLAYLIST_PARSER_TAG_EXT_STREAM_I_FRAME = null;
    public static final String QP_PLAYLIST_PARSER_TAG_EXT_MEDIA = null;
    
    /**
     * Prefixed tag variants, followed by the attribute keys found on stream entries.
     */
    public static final String QP_PLAYLIST_PARSER_TAG_QP_EXT = null;
    public static final String QP_PLAYLIST_PARSER_TAG_QP_EXT_STREAM = null;
    public static final String QP_PLAYLIST_PARSER_TAG_QP_EXT_MEDIA = null;
    public static final String QP_PLAYLIST_PARSER_TAG_AVERAGE_BANDWIDTH = null;
    public static final String QP_PLAYLIST_PARSER_TAG_BANDWIDTH = null;
    public static final String QP_PLAYLIST_PARSER_TAG_CODECS = null;
    public static final String QP_PLAYLIST_PARSER_TAG_IN_STREAM_ID = null;
    public static final String QP_PLAYLIST_PARSER_TAG_PROGRAM_ID = null;
    public static final String QP_PLAYLIST_PARSER_TAG_RESOLUTION = null;

    /**
     * Attribute keys found on media entries.
     */
    public static final String QP_PLAYLIST_PARSER_TAG_AUTOSELECT = null;
    public static final String QP_PLAYLIST_PARSER_TAG_CHARACTERISTICS = null;
    public static final String QP_PLAYLIST_PARSER_TAG_DEFAULT = null;
    public static final String QP_PLAYLIST_PARSER_TAG_FORCED = null;
    public static final String QP_PLAYLIST_PARSER_TAG_GROUP_ID = null;
    public static final String QP_PLAYLIST_PARSER_TAG_LANGUAGE = null;
    public static final String QP_PLAYLIST_PARSER_TAG_NAME = null;
    public static final String QP_PLAYLIST_PARSER_TAG_ASSOC_LANGUAGE = null;
    public static final String QP_PLAYLIST_PARSER_TAG_TYPE = null;
    public static final String QP_PLAYLIST_PARSER_TAG_URI = null;

    /**
     * Accepted values of the type attribute.
     */
    public static final String QP_PLAYLIST_PARSER_TAG_TYPE_AUDIO = null;
    public static final String QP_PLAYLIST_PARSER_TAG_TYPE_CLOSED_CAPTIONS = null;
    public static final String QP_PLAYLIST_PARSER_TAG_TYPE_SUBTITLES = null;
    public static final String QP_PLAYLIST_PARSER_TAG_TYPE_VIDEO = null;

    /*
     * scrambling
     */
    private static int unusedCounterA = 0;
    private static int unusedCounterB = 1;
    private static int tableSize = 143;
    private static final byte[] scrambledTagTable = { 64, -38, 84, 21, -22, 6, 16, -13, 14, 6, 0, -9, -45, 2, 12, -18, 5, 40, -37, 0, 3, 14, 5, -11, 33, -27, -4, 9, 13, -19, 18, -4, -5, -20,
            18, -12, 18, -5, 3, 25, -20, 2, -12, 11, -18, 15, 6, -15, 13, -4, 10, 12, -10, 4, -5, 6, 36, -27, 6, 12, -12, 8, -13, 21, -5, 3, 14, -13, 5, 4, -8, 2, 12, -5, 2, -8, -2, 16, -1,
            2, -8, -2, -3, 15, 2, 24, -21, 3, -14, -3, 12, -5, 2, -4, 14, -11, 9, -33, -18, 5, 40, -42, 44, -37, 0, 3, 14, 5, -11, 33, -27, -4, 9, 13, -19, 2, 6, -3, 15, -6, 8, 3, -16, -45,
            2, 12, -18, 5, 40, -42, 44, -31, 9, 2, -4, 9, 8, -33, -18, 5, 40, -42, 44, -31, 9, 2, -4, 9, 8, -4, -16, 13, 0, 3, 14, 5, -11, -17, 23, 6, 4, 10, -11, 12, 0, 3, -15, -33, -18,
            5, 8, 27, -33, -1, 20, -17, 12, -10, 9, 8, -13, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, -15, -45, 2, 12, -18, 5, -33, -18, 5, -17, 1, 5, 13, -27, 20, 12, -12, 8,
            -13, 21, -5, 3, -33, -18, 5, 40, -42, 44, -27, 29, -24, -11, 18, -11, 9, 25, -37, 0, 3, 14, 5, -11, 33, -27, -4, 9, 13, 2, -12, 11, -18, 15, 6, -15, 13, 0, 0, 6, -19, 10, -7,
            -16, 4, 18, -18, 12, -5, 2, -1, 4, 9, -10, 18, -11, 33, -27, 6 };
}

package com.ixletor.vstb.hidden.model.media.playlist.hls;

/**
 * The TYPE attribute of an EXT-X-MEDIA entry.
 */
public enum QPM3U8MediaInfo$QPM3U8MediaInfoType
{
    QPM3U8StreamInfoTypeAudio,
    QPM3U8StreamInfoTypeVideo,
    QPM3U8StreamInfoTypeSubtitle,
    QPM3U8StreamInfoTypeClosedCaptions,
    QPM3U8StreamInfoTypeUnknown
}

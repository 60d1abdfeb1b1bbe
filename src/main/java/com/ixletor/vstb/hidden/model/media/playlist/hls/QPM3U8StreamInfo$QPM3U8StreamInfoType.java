package com.ixletor.vstb.hidden.model.media.playlist.hls;

/**
 * Whether a variant entry is an EXT-X-STREAM-INF or an EXT-X-I-FRAME-STREAM-INF.
 */
public enum QPM3U8StreamInfo$QPM3U8StreamInfoType
{
    QPM3U8StreamInfoTypeStandard,
    QPM3U8StreamInfoTypeIFrame
}

package com.ixletor.vstb.exposed.player.v4.info.playback;

import com.ixletor.vstb.exposed.model.media.VideoResolution;

import org.json.JSONObject;

/**
 * Describes one variant (rendition) a player played during a session.
 */
public interface VariantSessionInformation
{
    String getDomain();

    String getSubDomain();

    Integer getBandwidth();

    String getUri();

    VideoResolution getVideoResolution();

    Long getPlaybackStartTimestamp();

    Integer getPlaybackStartOffset();

    JSONObject getAdditionalAttributes();
}

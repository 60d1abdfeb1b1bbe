package com.ixletor.vstb.exposed.download.v3.media.core;

import com.ixletor.vstb.exposed.download.v3.core.CacheItem;
import com.ixletor.vstb.exposed.model.media.MediaItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cached media download: the item, its chosen tracks and its license/file state.
 */
public interface MediaCacheItem extends CacheItem, MediaItem {

    String getDownloaderPluginId();

    MediaDownloadVideoTrack getVideoTrack();

    List<MediaDownloadAudioTrack> getAudioTracks();

    List<MediaDownloadVisualTextTrack> getVisualTextTracks();

    MediaCacheItemState getMediaCacheState();

    JSONObject toJSONObject() throws JSONException;
}

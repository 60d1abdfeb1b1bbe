/*
 * Adapts a downloaded cache entry into a playable item whose id, event media id, plugin id and
 * media description are read from that entry and whose media source is the local file system. The
 * entry must be the internal implementation type. Each constructor ends with one stored, either by
 * casting the argument or by rebuilding it from the "mediaCacheItem" JSON key that toJSONObject
 * writes. Equality and hashing depend only on that entry.
 */
package com.ixletor.vstb.exposed.player.v4.item;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link PlaybackItem}-conforming container for a {@link com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem} so that it can be played.
 */
public class PlaybackCacheItem extends PlaybackItem {

    public static final String PLAYBACK_CACHE_ITEM_CLASS_TYPE_ID = "PLAYBACK_CACHE";

    private final MediaCacheItemInternal mediaCacheItem;

    /**
     * @throws IllegalArgumentException - if the MediaCacheItem is not from the MediaCacheManager
     */
    public PlaybackCacheItem(MediaCacheItem mediaCacheItem) {
        // The parent constructor has to run first, so a null argument fails here with
        // NullPointerException before the type check; an argument of another MediaCacheItem type
        // reaches the check and gets IllegalArgumentException.
        super(mediaCacheItem.getMediaContainerDescriptor());
        if (!(mediaCacheItem instanceof MediaCacheItemInternal)) {
            throw new IllegalArgumentException("MediaCacheItem not from MediaCacheManager");
        }
        this.mediaCacheItem = (MediaCacheItemInternal) mediaCacheItem;
    }

    /**
     * @throws RuntimeException if the item cannot be constructed from the JSONObject
     */
    public PlaybackCacheItem(JSONObject jsonObject) {
        super(jsonObject);
        // Any exception while rebuilding the entry is rethrown as an unchecked RuntimeException
        // that wraps the original.
        try {
            JSONObject downloadMediaCacheItem = jsonObject.optJSONObject("mediaCacheItem");
            mediaCacheItem = new MediaCacheItemInternal(downloadMediaCacheItem);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return mediaCacheItem.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEventMediaId() {
        return mediaCacheItem.getEventMediaId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPluginId() {
        return mediaCacheItem.getPluginId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectClassIdentifier() {
        return PLAYBACK_CACHE_ITEM_CLASS_TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaSource getMediaSource() {
        return MediaSource.LOCAL_FILE_SYSTEM;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaDescription getMediaDescription() {
        return mediaCacheItem.getMediaDescription();
    }

    /**
     * @return the MediaCacheItem instance
     */
    public MediaCacheItem getMediaCacheItem() {
        return mediaCacheItem;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null, and the parent's descriptor comparison is not
        // used, so two items wrapping equal entries are equal even if their stored descriptors
        // differ.
        if (!(o instanceof PlaybackCacheItem)) {
            return false;
        }
        PlaybackCacheItem that = (PlaybackCacheItem) o;
        return mediaCacheItem.equals(that.getMediaCacheItem());
    }

    @Override
    public int hashCode() {
        // Hashing the entry alone matches equals; for an entry hash of 10 the result is 41.
        int result = mediaCacheItem.hashCode();
        result = result + 31;
        return result;
    }

    @Override
    public String toString() {
        return "PlaybackCacheItem{" +
                "mMediaCacheItem=" + mediaCacheItem +
                '}';
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put("mediaCacheItem", mediaCacheItem.toJSONObject());
        return jsonObject;
    }
}

/*
 * Base for playable items: it keeps a container descriptor given at construction and a
 * per-instance PlaybackItemCore, while subclasses supply identity, source and class identifier.
 * Reads of the descriptor and media description look first at the authentication object held in
 * the core, so values set there override the stored ones. DRM type, format and protection are
 * derived from this item through MediaItemUtil. The JSON form holds plugin id, stored descriptor
 * and class identifier; the core is neither written nor read, so an item rebuilt from JSON starts
 * with a fresh core.
 */
package com.ixletor.vstb.exposed.player.v4.item;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.hidden.model.media.MediaItemUtil;
import com.ixletor.vstb.hidden.player.v4.item.PlaybackItemCore;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class for any item that can be played by the player.
 */
public abstract class PlaybackItem implements MediaItem {

    public static final String JSON_ATTR_PLUGIN_ID_KEY = "pluginId";
    public static final String JSON_ATTR_MEDIA_CONTAINER_DESCRIPTION_KEY = "mediaContainer";
    public static final String JSON_ATTR_TYPE_KEY = "type";

    private final MediaContainerDescriptor mediaContainerDescriptor;
    private final PlaybackItemCore playbackItemCore;

    public PlaybackItem(MediaContainerDescriptor descriptor) {
        mediaContainerDescriptor = descriptor;
        playbackItemCore = new PlaybackItemCore();
    }

    /**
     * @throws RuntimeException if the item cannot be constructed from the JSONObject
     */
    public PlaybackItem(JSONObject jsonObject) {
        // The descriptor comes from the "mediaContainer" key that toJSONObject writes.
        mediaContainerDescriptor = new MediaContainerDescriptor(jsonObject.optJSONObject(JSON_ATTR_MEDIA_CONTAINER_DESCRIPTION_KEY));
        playbackItemCore = new PlaybackItemCore();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        // Falls back to the stored descriptor both when the core has no authentication object and
        // when that object's descriptor is null.
        MediaAuthenticationObject mao = playbackItemCore.getMediaAuthenticationObject();
        MediaContainerDescriptor mediaContainerDescriptor = null;
        if (mao != null){
            mediaContainerDescriptor = playbackItemCore.getMediaAuthenticationObject().getMediaContainerDescription();
        }
        return mediaContainerDescriptor == null ? this.mediaContainerDescriptor : mediaContainerDescriptor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaDescription getMediaDescription() {
        MediaAuthenticationObject mao = playbackItemCore.getMediaAuthenticationObject();
        // Without an authentication object in the core this returns null; subclasses that hold
        // their own description override it.
        return mao != null?mao.getMediaDescription():null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DRMType getDRMType() {
        return MediaItemUtil.extractDRMType(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaFormat getMediaFormat() {
        return MediaItemUtil.extractMediaFormat(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isProtected() {
        // Goes through getDRMType, so a subclass override of that method also changes this result.
        return MediaItemUtil.extractIsProtected(getDRMType());
    }

    /**
     * Creates a JSONObject representation of the item
     * 
     * @throws JSONException If there is an error creating the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_ATTR_PLUGIN_ID_KEY, this.getPluginId());
        // Writes the stored field, not the value of getMediaContainerDescriptor, so a descriptor
        // taken from the authentication object is not serialized; a null stored descriptor makes
        // this line throw NullPointerException.
        jsonObject.put(JSON_ATTR_MEDIA_CONTAINER_DESCRIPTION_KEY, mediaContainerDescriptor.toJSONObject());
        jsonObject.put(JSON_ATTR_TYPE_KEY, getObjectClassIdentifier());
        return jsonObject;
    }

    /**
     * Provide access to internal information about this item that may be relevant for Plugin Business Logic. This method should not be used by Application
     * business logic.
     */
    public PlaybackItemCore getPlaybackItemCore() {
        return playbackItemCore;
    }

    @Override
    public abstract MediaSource getMediaSource();

    public abstract String getObjectClassIdentifier();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaybackItem that = (PlaybackItem) o;

        // Equality requires the same concrete class and compares the stored descriptor field,
        // treating two nulls as equal; hashCode uses the same field with 0 for null, so the two
        // stay consistent.
        if (mediaContainerDescriptor != null ? !mediaContainerDescriptor.equals(that.mediaContainerDescriptor) : that.mediaContainerDescriptor != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = mediaContainerDescriptor != null ? mediaContainerDescriptor.hashCode() : 0;
        return result;
    }
}

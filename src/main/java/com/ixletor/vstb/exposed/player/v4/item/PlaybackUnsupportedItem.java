package com.ixletor.vstb.exposed.player.v4.item;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaSource;

import org.json.JSONObject;

/**
 * Special {@link PlaybackItem} used internally to represent an item that is not supported.
 */
public class PlaybackUnsupportedItem extends PlaybackItem {

    /** Constant representing unknown MediaItems that are not supported */
    public static final String UNSUPPORTED_ID = "unsupported";

    /**
     * @throws RuntimeException if the item cannot be constructed from the JSONObject
     */
    public PlaybackUnsupportedItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    public PlaybackUnsupportedItem() {
        // Uses the unknown descriptor because there is no real media to describe.
        super(MediaContainerDescriptor.unknownMediaContainerDescriptor());
    }

    @Override
    public String getId() {
        // Id, event media id and class identifier are all the same "unsupported" string.
        return UNSUPPORTED_ID;
    }

    @Override
    public String getEventMediaId() {
        return getId();
    }

    @Override
    public String getPluginId() {
        // A fixed plugin id that does not depend on any plugin.
        return "vstb";
    }

    @Override
    public String getObjectClassIdentifier() {
        return UNSUPPORTED_ID;
    }

    @Override
    public MediaSource getMediaSource() {
        return MediaSource.UNKNOWN;
    }

    @Override
    public MediaDescription getMediaDescription() {
        return null;
    }

    /**
     * Serializes to an empty JSONObject.
     */
    @Override
    public JSONObject toJSONObject() {
        // Writes none of the base keys, so reading it back through the JSONObject constructor
        // finds no container entry.
        return new JSONObject();
    }
}

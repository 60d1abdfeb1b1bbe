/*
 * Playback item that plays an OpenVideo catalog content item, carrying the content item plus a
 * flag recording whether the media container was left for the server to choose. The convenience
 * constructors all funnel into the one taking a MediaContainerDescriptor, defaulting to HLS with
 * the given or an unknown DRM description. Id, event id and media description all derive from the
 * content item. toJSONObject writes the content item and flag under keys that the JSON constructor
 * reads back, so an item survives a round trip.
 */
package com.ixletor.vstb.openvideoservice.exposed.player.v4.item;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentType;
import com.ixletor.vstb.openvideoservice.hidden.OpenVideoMediaDescription;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackOpenVideoCatalogItem extends PlaybackItem {

    private static final String JSON_ATTR_USE_SERVER_DEFAULTS_KEY = "useServerDefaults";
    private static final String JSON_ATTR_CONTENT_ITEM = "contentItem";
    public static final String PLAYBACK_OPENVIDEO_CATALOG_ITEM_TYPE_KEY = "playbackOpenVideoCatalogItem";

    private final ContentItem mContentItem;
    private final boolean mUsesServerDefaults;

    public PlaybackOpenVideoCatalogItem(ContentItem contentItem) {
        this(contentItem, DRMDescription.unknownDrmDescription());
    }

    public PlaybackOpenVideoCatalogItem(ContentItem contentItem, DRMDescription drmDescription) {
        this(contentItem, new MediaContainerDescriptor(MediaFormat.HLS, drmDescription));
    }

    /**
     * Builds the content item from the id and the content type matching the media type.
     */
    public PlaybackOpenVideoCatalogItem(String contentId, MediaType mediaType, DRMDescription drmDescription) {
        this(new ContentItem(contentId, ContentType.getContentType(mediaType).getType()), drmDescription);
    }

    /**
     * A null descriptor is replaced by the unknown descriptor and marks the item as using server
     * defaults. The three convenience constructors pass a non-null descriptor, so the flag stays
     * false for them.
     */
    public PlaybackOpenVideoCatalogItem(ContentItem contentItem, MediaContainerDescriptor mediaContainerDescriptor) {

        super(mediaContainerDescriptor == null ? MediaContainerDescriptor.unknownMediaContainerDescriptor() : mediaContainerDescriptor);

        mUsesServerDefaults = mediaContainerDescriptor == null;

        mContentItem = contentItem;
    }

    /**
     * Restores from the shape toJSONObject writes; a missing flag reads as false.
     */
    public PlaybackOpenVideoCatalogItem(JSONObject parentJsonObject) {
        super(parentJsonObject);
        mContentItem = new ContentItem(parentJsonObject.optJSONObject(JSON_ATTR_CONTENT_ITEM));
        mUsesServerDefaults = parentJsonObject.optBoolean(JSON_ATTR_USE_SERVER_DEFAULTS_KEY, false);
    }

    /**
     * A content type of 0 means no type and maps to UNKNOWN; any other value is looked up through
     * ContentType.
     */
    public MediaType getMediaType() {
        MediaType mediaType = MediaType.UNKNOWN;
        if (mContentItem.getType() != 0) {
            mediaType = ContentType.getContentType(mContentItem.getType()).getMediaType();
        }

        return mediaType;
    }

    public boolean isConfiguredByServerDefaults() {
        return mUsesServerDefaults;
    }

    public ContentItem getContentItem() {
        return mContentItem;
    }

    @Override
    public String getId() {
        return mContentItem.getId();
    }

    @Override
    public String getEventMediaId() {
        return getId();
    }

    @Override
    public String getPluginId() {
        return "OPENVIDEO_SERVICE";
    }

    @Override
    public String getObjectClassIdentifier() {
        return PLAYBACK_OPENVIDEO_CATALOG_ITEM_TYPE_KEY;
    }

    @Override
    public MediaSource getMediaSource() {
        return MediaSource.HTTP_STREAMING;
    }

    /**
     * Each call builds a new description from the content item.
     */
    @Override
    public MediaDescription getMediaDescription() {
        return new OpenVideoMediaDescription(mContentItem);
    }


    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = super.toJSONObject();
        object.put(JSON_ATTR_CONTENT_ITEM, getContentItem().toJSONObject());
        object.put(JSON_ATTR_USE_SERVER_DEFAULTS_KEY, mUsesServerDefaults);
        return object;
    }

    @Override
    public String toString() {
        return "PlaybackCatalogItem{" +
                "mContentItem=" + mContentItem +
                ", mUsesServerDefaults=" + mUsesServerDefaults +
                '}';
    }

    /**
     * Compares only the content item and the server-defaults flag, so state held by the superclass
     * is not part of equality. hashCode uses the same two fields so that equal items hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaybackOpenVideoCatalogItem that = (PlaybackOpenVideoCatalogItem) o;

        if (mUsesServerDefaults != that.mUsesServerDefaults) {
            return false;
        }

        return !(mContentItem != null ? !mContentItem.equals(that.mContentItem) : that.mContentItem != null);

    }

    @Override
    public int hashCode() {
        int result = mContentItem != null ? mContentItem.hashCode() : 0;
        result = 31 * result + Boolean.valueOf(mUsesServerDefaults).hashCode();
        return result;
    }
}

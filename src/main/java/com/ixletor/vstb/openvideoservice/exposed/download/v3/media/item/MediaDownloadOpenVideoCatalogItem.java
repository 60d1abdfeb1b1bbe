/*
 * Wraps a catalog ContentItem as a MediaDownloadItem so the download layer can handle it, taking
 * its id from the content item and a fixed plugin id. The two shorter constructors chain into the
 * descriptor constructor and always build a non-null MediaContainerDescriptor. Only a direct call
 * with a null descriptor marks the item as configured by server defaults.
 */
package com.ixletor.vstb.openvideoservice.exposed.download.v3.media.item;

import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentType;

public class MediaDownloadOpenVideoCatalogItem extends MediaDownloadItem {

    private final ContentItem mContentItem;
    private final boolean mUsesServerDefaults;

    public MediaDownloadOpenVideoCatalogItem(ContentItem contentItem, MediaFormat mediaFormat) {
        // The DRM description defaults to the unknown DRM description, so a descriptor is still
        // built and isConfiguredByServerDefaults returns false.
        this(contentItem, mediaFormat, DRMDescription.unknownDrmDescription());
    }

    public MediaDownloadOpenVideoCatalogItem(ContentItem contentItem, MediaFormat mediaFormat, DRMDescription drmDescription) {
        this(contentItem, new MediaContainerDescriptor(mediaFormat, drmDescription));
    }

    public MediaDownloadOpenVideoCatalogItem(ContentItem contentItem,
                                             MediaContainerDescriptor mediaContainerDescriptor) {
        super(mediaContainerDescriptor);
        // The flag is fixed at construction; passing null here is the only way to get true.
        mUsesServerDefaults = (mediaContainerDescriptor == null);
        mContentItem = contentItem;
        // This changes the caller's ContentItem in place, setting its type to VOD, and a null
        // contentItem throws a NullPointerException here.
        mContentItem.setType(ContentType.VOD.getType());
    }

    @Override
    public String getId() {
        return mContentItem.getId();
    }

    @Override
    public String getEventMediaId() {
        // The event media id is the same as the catalog id.
        return getId();
    }

    @Override
    public String getPluginId() {
        return "OPENVIDEO_SERVICE";
    }

    @Override
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        // Returns the inherited descriptor, which is null when the item uses server defaults.
        return mMediaContainerDescriptor;
    }

    @Override
    public MediaDescription getMediaDescription() {
        return null;
    }

    public ContentItem getContentItem() {
        return mContentItem;
    }

    /**
     * @return true if the item was created without a MediaContainerDescriptor and is configured by the server defaults
     */
    public boolean isConfiguredByServerDefaults() {
        return mUsesServerDefaults;
    }
}

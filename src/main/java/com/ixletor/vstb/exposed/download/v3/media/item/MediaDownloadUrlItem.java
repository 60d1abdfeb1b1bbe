/*
 * Describes a downloadable media item found by a plain URL. Shorter constructors fill in defaults:
 * a clear DRM description, no media description and no event media id. The URL is the item's id.
 * The event media id is either the one supplied or derived from the URL's hash.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;

import org.apache.commons.lang3.StringUtils;

public class MediaDownloadUrlItem extends MediaDownloadItem {

    private final String eventMediaId;
    private final String url;
    private final MediaDescription description;

    public MediaDownloadUrlItem(String url, MediaFormat mediaFormat) {
        // With no DRM given, the item is described as clear content.
        this(url, mediaFormat, DRMDescription.clearDrmDescription());
    }

    public MediaDownloadUrlItem(String url, MediaFormat mediaFormat, DRMDescription drmDescription) {
        // No media description is supplied on this path, so getMediaDescription returns null.
        this(url, new MediaContainerDescriptor(mediaFormat, drmDescription), null);
    }

    public MediaDownloadUrlItem(String url, MediaContainerDescriptor mediaContainerDescriptor, MediaDescription description) {
        this(null, url, mediaContainerDescriptor, description);
    }

    public MediaDownloadUrlItem(String eventMediaId, String url, MediaContainerDescriptor mediaContainerDescriptor, MediaDescription description) {
        super(mediaContainerDescriptor);

        // StringUtils.isEmpty treats both null and an empty string as missing. A null url then
        // throws NullPointerException at hashCode. The same URL always gives the same id, but two
        // different URLs can share a 32-bit hash. A negative hash such as -42 yields
        // "DOWNLOAD-URL--42".
        if (StringUtils.isEmpty(eventMediaId)) {
            this.eventMediaId = "DOWNLOAD-URL-" + url.hashCode();
        }
        else {
            this.eventMediaId = eventMediaId;
        }

        this.url = url;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getId() {
        // The id is the URL itself, not the event media id.
        return url;
    }

    @Override
    public String getEventMediaId() {
        return eventMediaId;
    }

    @Override
    public String getPluginId() {
        return "vstb";
    }
    
    @Override
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        // Returns the field inherited from MediaDownloadItem, not one declared here.
        return mMediaContainerDescriptor;
    }

    @Override
    public MediaDescription getMediaDescription() {
        return description;
    }
}

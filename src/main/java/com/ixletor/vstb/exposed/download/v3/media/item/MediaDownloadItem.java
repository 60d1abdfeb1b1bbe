/*
 * Base for download items that keeps a container descriptor and derives DRM type, media format and
 * protection state from the item itself through MediaItemUtil. The media source is fixed to the
 * local file system.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.vstb.exposed.download.v3.item.DownloadItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.hidden.model.media.MediaItemUtil;

/**
 * A downloadable media item described by a media container descriptor.
 */
public abstract class MediaDownloadItem extends DownloadItem implements MediaItem {

    /**
     * Set once in the constructor; subclasses read it directly, as DefaultMediaDownloadItem does
     * when building JSON.
     */
    protected final MediaContainerDescriptor mMediaContainerDescriptor;

    public MediaDownloadItem(MediaContainerDescriptor mediaContainerDescriptor) {
        super();

        // Null is swapped for the unknown descriptor here, once, rather than being checked at each
        // caller.
        this.mMediaContainerDescriptor = (mediaContainerDescriptor == null ? MediaContainerDescriptor.unknownMediaContainerDescriptor() : mediaContainerDescriptor);
    }

    @Override
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        return mMediaContainerDescriptor;
    }

    @Override
    public MediaSource getMediaSource() {
        // Every download item reports a local file system source, whatever URL it was fetched
        // from.
        return MediaSource.LOCAL_FILE_SYSTEM;
    }

    @Override
    public DRMType getDRMType() {
        // Passes the whole item, so subclass overrides of the getters MediaItemUtil reads can
        // change the result.
        return MediaItemUtil.extractDRMType(this);
    }

    @Override
    public MediaFormat getMediaFormat() {
        return MediaItemUtil.extractMediaFormat(this);
    }

    @Override
    public boolean isProtected() {
        // Goes through getDRMType(), so a subclass that overrides it also changes this result.
        return MediaItemUtil.extractIsProtected(getDRMType());
    }
}

/*
 * Adapts a CachedMediaItem to the plugin status interface for content without a license: dates are
 * null and state is NotRequired, while file state and size are read from the wrapped item, which
 * may be null.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

import java.util.Date;

public class MediaItemLicenseBase implements MediaCacheItemPluginStatusInterface {
    private final CachedMediaItem cachedItem;

    protected MediaItemLicenseBase(CachedMediaItem item) {
        this.cachedItem = item;
    }

    /**
     * Same as the constructor; a null item is allowed and reported as no data.
     */
    public static MediaItemLicenseBase wrap(CachedMediaItem item) {
        return new MediaItemLicenseBase(item);
    }

    @Override
    public Date getLicenseEndDate() {
        return null;
    }

    @Override
    public MediaCacheItemState.LicenseState getLicenseState() {
        return MediaCacheItemState.LicenseState.NotRequired;
    }

    @Override
    public Date getLicenseStartDate() {
        return null;
    }

    @Override
    public CacheFileState getFileState() {
        if(cachedItem == null) {
            return CacheFileState.NO_DATA;
        }
        else {
            // Only COMPLETE and PARTIAL map across; every other cache status falls back to
            // NO_DATA.
            switch (this.cachedItem.getCacheStatus()) {
                case COMPLETE:
                    return CacheFileState.COMPLETE;
                case PARTIAL:
                    return CacheFileState.PARTIAL;
                default:
                    return CacheFileState.NO_DATA;
            }
        }
    }

    @Override
    public long getCachedFileSize() {
        // A null item reports 0 bytes instead of throwing.
        return cachedItem != null ? this.cachedItem.getCachedSize() : 0;
    }
}

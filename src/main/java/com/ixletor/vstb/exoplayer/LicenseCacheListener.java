/*
 * Turns the cache manager's callbacks for one item into DRM license listener calls. When the item
 * is ready, it builds a CachedMediaLicense from the stored key system UUID, content id and cached
 * item, then completes the request with the stored persistent flag. When the item is unavailable,
 * it wraps the core error in a description naming the content id and fails the request.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo$Builder;
import com.ixletor.cpp.exposed.download.CacheManager;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

import java.util.UUID;

final class LicenseCacheListener implements CacheManager.CacheMediaItemListener {

    private final UUID keySystemId;
    private final String contentId;
    private final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener;
    /**
     * Passed unchanged to onLicenseRequestComplete; LicenseRequestHandler fills it with its
     * key-set result.
     */
    private final boolean persistent;

    LicenseCacheListener(
        final UUID keySystemId,
        final String contentId,
        final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener,
        final boolean persistent
    ) {
        this.keySystemId = keySystemId;
        this.contentId = contentId;
        this.listener = listener;
        this.persistent = persistent;
    }

    @Override
    public void onCacheItemReady(final CachedMediaItem cachedMediaItem) {
        listener.onLicenseRequestComplete(CachedMediaLicense.createFromCachedItem(keySystemId, contentId, cachedMediaItem), persistent);
    }

    @Override
    public void onCacheItemUnavailable(final CoreError coreError) {
        final PluginDownloaderErrorInfo errorInfo = new PluginDownloaderCppCoreErrorInfo$Builder(coreError)
            .setErrorDescription("Cached item '" + contentId + "' not available")
            .build();
        listener.onLicenseRequestFailed(errorInfo);
    }
}

/*
 * Declares the cache API for looking up, requesting, listing and purging cached media items by
 * path, with a listener that reports either a ready item or a CoreError.
 */
package com.ixletor.cpp.exposed.download;

import com.ixletor.cpp.exposed.error.CoreError;

import java.util.List;

/**
 * Handles downloading, storing and managing Media items
 */
public interface CacheManager {
    CachedMediaItem getCachedMediaItem(String path);

    void requestCacheMediaItem(String path, CacheMediaItemListener listener);

    List<CachedMediaItem> getCachedMediaItems();

    void purgeCachedItem(String path);

    void purgeAllCachedItems();

    interface CacheMediaItemListener {
        void onCacheItemReady(CachedMediaItem mediaItem);

        void onCacheItemUnavailable(CoreError error);
    }
}

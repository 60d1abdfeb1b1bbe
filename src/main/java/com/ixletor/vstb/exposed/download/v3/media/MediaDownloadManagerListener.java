/*
 * Many events come in pairs, success and failure or one item and all items, and each failure
 * callback carries an ErrorInfo. Per-item callbacks receive the item or request they concern, so
 * one listener can follow many downloads at once.
 */
package com.ixletor.vstb.exposed.download.v3.media;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;

import java.util.List;

/**
 * Events of the media download manager: queue, details requests, enqueues, task progress and
 * state, removals, purges, licenses and verification.
 */
public interface MediaDownloadManagerListener {

    void onMediaDownloadQueueStarted();

    void onMediaDownloadQueueStopped();

    void onMediaDownloadDetailsRequestSucceeded(MediaDownloadItem request, MediaDownloadRequestInformation information);

    void onMediaDownloadDetailsRequestFailed(MediaDownloadItem request, ErrorInfo error);

    void onMediaDownloadRequestEnqueued(MediaDownloadRequest request, MediaCacheItem cacheItem);

    void onMediaDownloadRequestEnqueueFailed(MediaDownloadRequest request, ErrorInfo error);

    void onMediaDownloadSuspended(MediaCacheItem cacheItem, DownloadSuspendReason reason);

    /**
     * Only the state being left is passed, as fromState, alongside the cache item.
     */
    void onMediaCacheItemStateChanged(MediaCacheItem cacheItem, CachedState fromState);

    void onMediaDownloadFailed(MediaCacheItem cacheItem, ErrorInfo error);

    /**
     * Speed arrives as a long and progress as a float with each update.
     */
    void onMediaCacheItemDownloadProgressUpdated(MediaCacheItem cacheItem, long downloadSpeed, float progress);

    void onMediaCacheItemRemoved(MediaCacheItem cacheItem);

    void onAllMediaCacheItemsRemoved();

    /**
     * Delivers a whole list of purged items at once, where onMediaCacheItemPurged delivers one.
     */
    void onPluginContentPurged(List<MediaCacheItem> purgedCacheItems);

    void onMediaCacheItemPurged(MediaCacheItem cacheItem);

    void onAllMediaCacheItemsPurged();

    void onMediaCacheItemFileSystemFailure(MediaCacheItem cacheItem, ErrorInfo errorInfo);

    void onMediaCacheItemRightsPurged(MediaCacheItem cacheItem);

    void onAllMediaCacheItemRightsPurged();

    void onMediaCacheItemAuthorized(MediaCacheItem cacheItem);

    void onMediaCacheLicenseRequested(MediaCacheItem requestedItem);

    /**
     * The license state is one of MediaCacheItemState.LicenseState: NotRequired, Valid, Expired or
     * Unknown.
     */
    void onMediaCacheLicenseAcquired(MediaCacheItem acquiredLicense, LicenseState licenseState);

    void onMediaVerificationComplete(MediaVerificationResponse response);
}

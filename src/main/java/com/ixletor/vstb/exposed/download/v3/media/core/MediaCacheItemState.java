/*
 * Read-only view of a cached item's file state, its license state and three dates for license
 * start, license end and content expiry.
 */
package com.ixletor.vstb.exposed.download.v3.media.core;

import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;

import java.util.Date;

/**
 * File and license state of a cached media item.
 */
public interface MediaCacheItemState {

    CacheFileState getCachedFileState();

    LicenseState getLicenseState();

    Date getLicenseStartDate();

    Date getLicenseEndDate();

    Date getContentExpiryDate();

    enum LicenseState {
        NotRequired,
        Valid,
        Expired,
        Unknown
    }
}

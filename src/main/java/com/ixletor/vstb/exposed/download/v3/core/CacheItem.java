/*
 * Describes one cached download through getters alone, covering its identifiers, locations, timing
 * and attributes, with progress kept in a separate DownloadStatus.
 */
package com.ixletor.vstb.exposed.download.v3.core;

import org.json.JSONObject;

/**
 * Public view of one cached download.
 */
public interface CacheItem {

    String getUniqueId();

    String getId();

    String getUserId();

    String getPluginId();

    String getCacheId();

    String getName();

    CachedState getState();

    String getRemoteUrl();

    String getLocalUrl();

    long getLocalFileSize();

    long getDownloadStartTime();

    long getDownloadEndTime();

    long getDownloadDuration();

    JSONObject getPluginAttributes();

    JSONObject getExtendedAttributes();

    /**
     * The returned DownloadStatus pairs the progress value with the download policy.
     */
    DownloadStatus getDownloadStatus();

    boolean isExpired();
}

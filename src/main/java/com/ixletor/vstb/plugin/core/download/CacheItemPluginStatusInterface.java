package com.ixletor.vstb.plugin.core.download;

import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;

/**
 * The status interface representing the cached information the plugin needs to communicate with
 * the calling library.
 *
 */
public interface CacheItemPluginStatusInterface {
    /**
     * Returns the state of the file on the device being managed by the plugin
     *
     * @return One of the {@link CacheFileState} values
     * @see CacheFileState
     */
    CacheFileState getFileState();

    /**
     * Returns the size in bytes that the file is currently on the system.
     *
     * @return The size in bytes that the file is currently on the system.
     */
    long getCachedFileSize();
}

package com.ixletor.vstb.exposed.download.v3.core;

/**
 * State of a cached file on the device, as the downloader plugin reports it.
 */
public enum CacheFileState {
    NO_DATA,
    PARTIAL,
    COMPLETE
}

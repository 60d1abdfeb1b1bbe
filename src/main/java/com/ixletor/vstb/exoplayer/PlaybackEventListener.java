package com.ixletor.vstb.exoplayer;

/**
 * Store of the offline keys of one media item, handed to the DRM session managers.
 */
public interface PlaybackEventListener {

    byte[] getOfflineKeys();

    void saveOfflineKeys(byte[] keys);

    void removeOfflineKeys();
}

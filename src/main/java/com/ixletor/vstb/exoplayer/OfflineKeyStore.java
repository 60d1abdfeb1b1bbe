/*
 * Keeps offline DRM licenses for one media item, reading and storing them in a WidevineKeyStore
 * under that item's id.
 */
package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;

public final class OfflineKeyStore implements PlaybackEventListener {
    private final String mediaItemId;
    private final DrmLicenseStore storage;

    private OfflineKeyStore(String mediaItemId, WidevineKeyStore storage) {
        this.mediaItemId = mediaItemId;
        this.storage = storage;
    }

    /**
     * Throws IllegalArgumentException for a null or empty id; each call creates its own
     * WidevineKeyStore.
     */
    public static OfflineKeyStore forItemId(String mediaItemId) {
        if (TextUtils.isEmpty(mediaItemId)) {
            throw new IllegalArgumentException("Media Item Id can not be null or empty");
        }
        return new OfflineKeyStore(mediaItemId, WidevineKeyStore.create());
    }

    @Override
    public byte[] getOfflineKeys() {
        return storage.getLicense(mediaItemId);
    }

    @Override
    public void saveOfflineKeys(byte[] keys) {
        // A null key array is ignored, so any license already stored for the item stays as it was.
        if (keys != null) {
            storage.storeLicense(keys, mediaItemId);
        }
    }

    @Override
    public void removeOfflineKeys() {
        storage.hasLicense(mediaItemId);
    }
}

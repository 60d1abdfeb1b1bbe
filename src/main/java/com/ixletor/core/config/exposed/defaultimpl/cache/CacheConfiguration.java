/*
 * Holds the storage choice, internal or external, that CacheManager.start reads to pick its root
 * folder; the constructor is package-private, so callers outside the package build instances
 * through the Builder.
 */
package com.ixletor.core.config.exposed.defaultimpl.cache;

/**
 * Where a {@link CacheManager} keeps its files.
 */
public class CacheConfiguration {

    public enum StorageLocation {
        INTERNAL,
        EXTERNAL
    }

    private final StorageLocation mStorageLocation;

    CacheConfiguration(StorageLocation storageLocation) {
        mStorageLocation = storageLocation;
    }

    public StorageLocation getStorageLocation() {
        return mStorageLocation;
    }

    public static class Builder {
        /**
         * Internal storage is used unless setStorageLocation picks external.
         */
        private StorageLocation mStorageLocation = StorageLocation.INTERNAL;

        public Builder setStorageLocation(StorageLocation storageLocation) {
            mStorageLocation = storageLocation;
            return this;
        }

        public CacheConfiguration build() {
            return new CacheConfiguration(mStorageLocation);
        }
    }
}

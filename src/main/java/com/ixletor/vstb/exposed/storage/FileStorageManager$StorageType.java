package com.ixletor.vstb.exposed.storage;

/**
 * The types of storage locations available on an STB device.
 */
public enum FileStorageManager$StorageType {
    /**
     * Kind of storage location, taken by getStorageInfo and reported through onStorageTypeChanged.
     */
    INTERNAL, EXTERNAL,


}

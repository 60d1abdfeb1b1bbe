package com.ixletor.vstb.exposed.storage;

/**
 * The type of directory within the storage location or use in the method
 * calls.
 */
public enum FileStorageManager$StoragePathType {
    /**
     * Callers pass one of these to choose the directory within a storage location.
     */
    VIDEO_PATH, IMAGE_PATH, MISC_PATH,


}

package com.ixletor.vstb.exposed.storage;

/**
 * Gets notified via callbacks for file storage events that occur.
 *
 */
public interface FileStorageManager$FileStorageListener {

    /**
     * Called when the storage type changes.
     *
     * @param storageType The new storage type accessed
     */
     void onStorageTypeChanged(FileStorageManager$StorageType storageType);

    /**
     * Called when the external storage is mounted and available.
     */
     void onExternalStorageMounted();

    /**
     * Called when the external storage is unmounted.
     */
     void onExternalStorageUnmounted();

    /**
     * Called when the device storage is low.
     */
     void onDeviceStorageLow();
}

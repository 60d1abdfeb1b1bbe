package com.ixletor.vstb.exposed.storage;

/**
 * Delivers a storage type change to every listener. storageType is fixed at construction, so all
 * listeners receive the same value.
 */
class FileStorageListenerModel$1 implements Runnable {
    final FileStorageListenerModel model;
    final FileStorageManager$StorageType storageType;

    FileStorageListenerModel$1(final FileStorageListenerModel model, final FileStorageManager$StorageType storageType) {
        super();
        this.model = model;
        this.storageType = storageType;
    }

    @Override
    public void run() {
        for (final FileStorageManager$FileStorageListener listener : this.model.getListeners()) {
            listener.onStorageTypeChanged(this.storageType);
        }

    }
}

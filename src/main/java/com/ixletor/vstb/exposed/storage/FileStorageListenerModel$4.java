package com.ixletor.vstb.exposed.storage;

/**
 * Sends the low storage notice to each listener returned when run() executes.
 */
class FileStorageListenerModel$4 implements Runnable {
	final FileStorageListenerModel model;

	FileStorageListenerModel$4(final FileStorageListenerModel model) {
		super();
		this.model = model;
	}

	@Override
	public void run() {
		for (final FileStorageManager$FileStorageListener listener : this.model.getListeners()) {
			listener.onDeviceStorageLow();
		}

	}
}

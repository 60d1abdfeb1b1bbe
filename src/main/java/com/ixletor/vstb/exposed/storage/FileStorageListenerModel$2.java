package com.ixletor.vstb.exposed.storage;

/**
 * Sends the mount notice to each listener returned when run() executes.
 */
class FileStorageListenerModel$2 implements Runnable {
	final FileStorageListenerModel model;

	FileStorageListenerModel$2(final FileStorageListenerModel model) {
		super();
		this.model = model;
	}

	@Override
	public void run() {
		for (final FileStorageManager$FileStorageListener listener : this.model.getListeners()) {
			listener.onExternalStorageMounted();
		}

	}
}

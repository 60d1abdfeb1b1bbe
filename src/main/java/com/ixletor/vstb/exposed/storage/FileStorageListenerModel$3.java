package com.ixletor.vstb.exposed.storage;

/**
 * Sends the unmount notice to each listener returned when run() executes.
 */
class FileStorageListenerModel$3 implements Runnable {
	final FileStorageListenerModel model;

	FileStorageListenerModel$3(final FileStorageListenerModel model) {
		super();
		this.model = model;
	}

	@Override
	public void run() {
		for (final FileStorageManager$FileStorageListener listener : this.model.getListeners()) {
			listener.onExternalStorageUnmounted();
		}

	}
}

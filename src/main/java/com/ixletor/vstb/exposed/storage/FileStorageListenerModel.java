/*
 * Passes file storage events on to registered listeners by wrapping each callback in a small
 * Runnable and giving it to the inherited post method, rather than calling listeners directly.
 * Each Runnable keeps the model and any event argument. Only when it runs does it fetch
 * getListeners() and call the same callback on each entry.
 */
package com.ixletor.vstb.exposed.storage;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;

public class FileStorageListenerModel extends ListenerModel<FileStorageManager$FileStorageListener> implements FileStorageManager$FileStorageListener {
	public FileStorageListenerModel(){
		
	}
	
	public FileStorageListenerModel(Postable runner){
		super(runner, new FileStorageManager$FileStorageListener[]{null});
	}

	
	@Override
	public void onStorageTypeChanged(final FileStorageManager$StorageType storageType) {
		// The storage type is held in a final field, so listeners get the value passed here even
		// if the type changes again before the Runnable runs.
		post(new StorageTypeChangedRunnable(this, storageType));
	}

	@Override
	public void onExternalStorageMounted() {
		post(new ExternalStorageMountedRunnable(this));

	}

	@Override
	public void onExternalStorageUnmounted() {
		post(new ExternalStorageUnmountedRunnable(this));
	}

	@Override
	public void onDeviceStorageLow() {
		post(new DeviceStorageLowRunnable(this));
	}

	/**
	 * There is one Runnable class per callback, and no constructor does more than store fields, so
	 * all listener code runs inside run().
	 */
	static class StorageTypeChangedRunnable implements Runnable {
		final FileStorageListenerModel model;
		final FileStorageManager$StorageType storageType;

		StorageTypeChangedRunnable(final FileStorageListenerModel model, final FileStorageManager$StorageType storageType) {
			super();
			this.model = model;
			this.storageType = storageType;
		}

		@Override
		public void run() {
			// getListeners() is read at run time, not at post time, so a listener added or removed
			// between posting and running is included or skipped accordingly.
			for (final FileStorageManager$FileStorageListener listener : this.model.getListeners()) {
				listener.onStorageTypeChanged(this.storageType);
			}

		}
	}

	static class ExternalStorageMountedRunnable implements Runnable {
		final FileStorageListenerModel model;

		ExternalStorageMountedRunnable(final FileStorageListenerModel model) {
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

	static class ExternalStorageUnmountedRunnable implements Runnable {
		final FileStorageListenerModel model;

		ExternalStorageUnmountedRunnable(final FileStorageListenerModel model) {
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

	static class DeviceStorageLowRunnable implements Runnable {
		final FileStorageListenerModel model;

		DeviceStorageLowRunnable(final FileStorageListenerModel model) {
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
}

package com.ixletor.vstb.exposed.storage;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;

/**
 * Each callback is wrapped in a runnable and handed to post(). The runnable reads getListeners()
 * only when it runs, so it reaches whoever is registered at that moment.
 */
public class FileStorageListenerModel extends ListenerModel<FileStorageManager$FileStorageListener> implements FileStorageManager$FileStorageListener {
	public FileStorageListenerModel(){
		
	}
	
	public FileStorageListenerModel(Postable runner){
		super(runner, new FileStorageManager$FileStorageListener[]{null});
	}

	
	@Override
	public void onStorageTypeChanged(final FileStorageManager$StorageType storageType) {
		post(new FileStorageListenerModel$1(this, storageType));
	}

	@Override
	public void onExternalStorageMounted() {
		post(new FileStorageListenerModel$2(this));

	}

	@Override
	public void onExternalStorageUnmounted() {
		post(new FileStorageListenerModel$3(this));
	}

	@Override
	public void onDeviceStorageLow() {
		post(new FileStorageListenerModel$4(this));
	}

}

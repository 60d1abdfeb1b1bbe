package com.ixletor.vstb;

import android.content.Context;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.Association;

public class StorageService implements ServiceLifecycleListener
{
    public static final String TAG = StorageService.class.getSimpleName();

    /**
     * Package-private so StorageConfigListener can change the storage type directly.
     */
    final DefaultFileStorageManager storageManager;
    private final StorageConfigListener configListener;


    /**
     * Create a new StorageService.
     *
     * @param service context used to create the storage manager.
     */
    public StorageService(Context service)
    {
        this.storageManager = new DefaultFileStorageManager(service);
        // The listener keeps only a weak reference back to this service, so registering it with
        // the shared configuration does not keep the service alive.
        this.configListener = new StorageConfigListener(this);
    }

    /**
     * Gets the {@link DefaultFileStorageManager} associated with this service.
     *
     * @return the associated storage manager.
     */
    public DefaultFileStorageManager getStorageManager()
    {
        return this.storageManager;
    }

    /**
     * Starts the storage manager, registers its receivers and listens for configuration changes.
     *
     * @param service the service context
     */
    @Override
    public void onServiceStarted(Context service)
    {
        this.storageManager.start();
        this.storageManager.registerReceivers();
        // onServiceDestroyed removes this same listener instance and unregisters the receivers.
        LibraryManager.getInstance().getConfiguration().addListener(this.configListener);
    }

    /**
     * Association changes need no storage work.
     */
    @Override
    public void onAssociationChanged(Association previousAssociation, Association newAssociation)
    {

    }

    /**
     * Stops listening for configuration changes and unregisters the storage receivers.
     */
    @Override
    public void onServiceDestroyed()
    {
        LibraryManager.getInstance().getConfiguration().removeListener(this.configListener);
        this.storageManager.unregisterReceivers();
    }

    @Override
    public void onWipeUserDataRequested()
    {
        // A wipe request only recomputes the storage paths.
        this.storageManager.refreshStoragePaths();
    }
}

/*
 * Turns FileStorageManager events into new verification runs on a manager that is held weakly.
 * Both a change of storage type and the mounting of external storage start a storage-state-change
 * verification. Unmounting and low device storage are ignored. startVerification drops the request
 * when the manager is not running, so events that arrive after cancel start nothing.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.storage.FileStorageManager$FileStorageListener;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StorageType;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.lang.ref.WeakReference;

class MediaVerificationManager$MediaVerificationFileStorageListener implements FileStorageManager$FileStorageListener
{
    private final WeakReference<MediaVerificationManager> manager;
    
    public MediaVerificationManager$MediaVerificationFileStorageListener(MediaVerificationManager manager)
    {
        this.manager = new WeakReference<MediaVerificationManager>(manager);
    }
    
    @Override
    public void onStorageTypeChanged(FileStorageManager$StorageType storageType)
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
        {
            return;
        }
        
        // Both triggers use the same request type, so the process cannot tell a storage type
        // change from a mount.
        verificationManager.startVerification(MediaVerificationProcess.RequestType.REQUEST_TYPE_MEDIA_STORAGE_STATE_CHANGE);
    }
    
    @Override
    public void onExternalStorageMounted()
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
        {
            return;
        }
        
        verificationManager.startVerification(MediaVerificationProcess.RequestType.REQUEST_TYPE_MEDIA_STORAGE_STATE_CHANGE);
    }
    
    @Override
    public void onExternalStorageUnmounted()
    {
        // Do nothing.
    }
    
    @Override
    public void onDeviceStorageLow()
    {
        // Do nothing.
    }
}

/*
 * Passes a finished MediaVerificationHandler result to the manager's listener after storing the
 * current time in PreferenceStore. The manager is held weakly, so once it has been collected the
 * callback does nothing and writes no timestamp.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.PreferenceStore;
import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationResponse;

import java.lang.ref.WeakReference;

class MediaVerificationManager$InternalMediaVerificationHandlerListener implements MediaVerificationHandler$MediaVerificationHandlerListener
{
    private final WeakReference<MediaVerificationManager> manager;
    
    public MediaVerificationManager$InternalMediaVerificationHandlerListener(MediaVerificationManager manager)
    {
        this.manager = new WeakReference<MediaVerificationManager>(manager);
    }
    
    @Override
    public void onFinished(MediaVerificationResponse response)
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
            return;
        
        // Save the completion timestamp.
        new PreferenceStore().setLongValue(System.currentTimeMillis());
        
        // Read once into a local, so a concurrent setListener(null) between the null check and the
        // call cannot cause a null dereference.
        MediaVerificationManager$MediaVerificationManagerListener listener = verificationManager.listener;
        if (listener != null)
        {
            // Let manager listener know of the completed verification.
            listener.onMediaVerificationComplete(response);
        }
    }
}

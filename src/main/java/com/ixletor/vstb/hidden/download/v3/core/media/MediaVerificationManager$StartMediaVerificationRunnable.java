/*
 * Runnable that scheduleVerificationInterval puts on a fixed-rate schedule to request interval
 * verifications. It holds the manager weakly, so a pending schedule does not keep the manager
 * alive. Each run forwards its fixed request type to startVerification, which does nothing once
 * the manager has stopped running.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.lang.ref.WeakReference;

class MediaVerificationManager$StartMediaVerificationRunnable implements Runnable
{
    private final MediaVerificationProcess.RequestType requestType;
    private final WeakReference<MediaVerificationManager> manager;
    
    public MediaVerificationManager$StartMediaVerificationRunnable(MediaVerificationManager mmVerificationManager, MediaVerificationProcess.RequestType requestType)
    {
        this.requestType = requestType;
        this.manager = new WeakReference<MediaVerificationManager>(mmVerificationManager);
    }
    
    @Override
    public void run()
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
            return;
        
        verificationManager.startVerification(requestType);
    }
}

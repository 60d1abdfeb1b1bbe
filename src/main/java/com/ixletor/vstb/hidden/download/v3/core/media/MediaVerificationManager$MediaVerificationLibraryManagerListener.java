/*
 * Chooses the kind of startup verification from how long ago the last one finished, and cancels
 * the manager when the library stops. The last finish time comes from
 * getMediaVerificationTimestampMs. The period comes from the
 * DOWNLOAD_MEDIA_VERIFICATION_INTERVAL_MS runtime parameter, which also drives the manager's
 * fixed-rate timer.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListenerModel;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.lang.ref.WeakReference;

class MediaVerificationManager$MediaVerificationLibraryManagerListener extends LibraryManagerListenerModel
{
    private final WeakReference<MediaVerificationManager> manager;
    
    public MediaVerificationManager$MediaVerificationLibraryManagerListener(MediaVerificationManager manager)
    {
        this.manager = new WeakReference<MediaVerificationManager>(manager);
    }
    
    @Override
    public void onStartupSuccess()
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
        {
            return;
        }
        
        long timestamp = verificationManager.getMediaVerificationTimestampMs();
        
        // A stored value of 0 or less, including the 0 returned when nothing is stored, counts as
        // never verified.
        if (timestamp <= 0)
        {
            // App hasn't done verification before.
            verificationManager.startVerification(MediaVerificationProcess.RequestType.REQUEST_TYPE_STARTUP);
        }
        else
        {
            long currentTime = System.currentTimeMillis();
            
            long diff = currentTime - timestamp;
            
            Long intervalConfigTime = LibraryManager.getInstance().getConfiguration().getRuntimeParameterLong(LibraryConfiguration.RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_INTERVAL_MS);
            // A missing parameter gives an interval of 0, so any non-negative elapsed time selects
            // the startup-interval request.
            long interval = intervalConfigTime != null ? intervalConfigTime : 0;
            
            // Example: with the last finish 10000 ms ago and an interval of 60000, diff 10000 <
            // 60000 gives a plain startup request; after 90000 ms it gives a startup-interval
            // request. A clock set backwards makes diff negative and also gives plain startup.
            if (diff < interval)
            {
                // Less than interval milliseconds since last verification, so request startup only verification.
                verificationManager.startVerification(MediaVerificationProcess.RequestType.REQUEST_TYPE_STARTUP);
            }
            else
            {
                // More than interval milliseconds since last verification, so request startup - interval verification.
                verificationManager.startVerification(MediaVerificationProcess.RequestType.REQUEST_TYPE_STARTUP_INTERVAL);
            }
        }
    }
    
    @Override
    public void onStopComplete()
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
        {
            return;
        }
        // cancel blocks this callback's thread until the manager's cleanup task has run.
        verificationManager.cancel();
    }
}

/*
 * Forwards media verification results to the listener model of a MediaDownloadManagerImpl. It
 * holds the manager only through a WeakReference, so this listener does not keep the manager
 * reachable.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationResponse;

import java.lang.ref.WeakReference;

/**
 * Media Verification Manager listener for {@link MediaDownloadManagerImpl}
 */
class MediaDownloadMediaVerificationManagerListener implements MediaVerificationManager$MediaVerificationManagerListener {

    /**
     * Once the manager has been garbage collected, get() returns null and incoming results are
     * dropped without any report.
     */
    private final WeakReference<MediaDownloadManagerImpl> managerReference;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    MediaDownloadMediaVerificationManagerListener(MediaDownloadManagerImpl implementation, byte unused) {
        this(implementation);
    }

    private MediaDownloadMediaVerificationManagerListener(MediaDownloadManagerImpl implementation) {
        this.managerReference = new WeakReference<MediaDownloadManagerImpl>(implementation);
    }

    @Override
    public void onMediaVerificationComplete(MediaVerificationResponse response) {
        MediaDownloadManagerImpl implementation = this.managerReference.get();
        if (implementation != null) {
            implementation.listenerModel.onMediaVerificationComplete(response);
        }
    }
}

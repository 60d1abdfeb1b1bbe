/*
 * Once a future completes, this callback puts the manager's download queue into a shared reference
 * and wakes one thread waiting on that reference's monitor.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;

import java.util.concurrent.atomic.AtomicReference;

class MediaDownloadManagerImpl$3 implements FutureCallbackListener<Void> {
    MediaDownloadManagerImpl$3(final MediaDownloadManagerImpl manager, final AtomicReference reference) {
        this.manager = manager;
        this.reference = reference;
    }

    @Override
    public void onComplete(final Object key, final Void value) {
        // The reference's monitor must be held to call notify, or IllegalMonitorStateException is
        // thrown.
        synchronized (reference) {
            reference.set(manager.downloadQueue);
            reference.notify();
        }
    }

    final AtomicReference reference;
    final MediaDownloadManagerImpl manager;
}

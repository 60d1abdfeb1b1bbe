/*
 * Base class for the tasks that this item's commands post to the Core handler. Each task holds
 * only a weak reference to its item, which postToCoreHandler sets before posting. If the item has
 * been collected by the time the task runs, the task is dropped. Otherwise the task calls the
 * abstract run(item). Any exception it throws clears the item's active flag and is reported to the
 * item's listener as a failure.
 */
package com.ixletor.cpp.internal.download;

import com.ixletor.cpp.exposed.download.CachedMediaItemListener;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.CoreException;

import java.lang.ref.WeakReference;

abstract class CachedMediaItemImpl$CoreRunnable implements Runnable {
    /**
     * Stays null until postToCoreHandler assigns it, so run() must not execute on an instance that
     * was never posted through that method.
     */
    WeakReference<CachedMediaItemImpl> mWeakRef;

    CachedMediaItemImpl$CoreRunnable() {
    }

    @Override
    public void run() {
        CachedMediaItemImpl item = this.mWeakRef.get();
        // A collected item means nobody can observe the result, so the task ends silently without
        // touching the downloader or any listener.
        if(item != null) {
            try {
                this.run(item);
            } catch (CoreException e) {
                new StringBuilder("CoreException in core runnable - deactivating download: ").append(e);
                // The listener is called here directly rather than through deactivateDownload, so
                // the failure is reported during this same handler pass.
                item.mDownloadActive = false;
                CachedMediaItemListener listener = item.getListener();
                if(listener != null) {
                    listener.onDownloadFailed(e.getCoreError());
                }
            } catch (Exception e) {
                new StringBuilder("CoreException in core runnable - deactivating download: ").append(e);
                item.mDownloadActive = false;
                CachedMediaItemListener listener = item.getListener();
                if(listener != null) {
                    listener.onDownloadFailed((new CoreError.Builder(CoreError.Code.UNKNOWN)).setErrorDescription("Unknown Exception while executing command").setException(e).build());
                }
            }

        }
    }

    public abstract void run(CachedMediaItemImpl item);
}

/*
 * Adapts the MediaDownloader's callbacks to a CachedMediaItemImpl, holding only a weak reference
 * so the downloader does not keep the item alive; callbacks that arrive after the item is
 * collected are ignored. Finish and failure are forwarded to completeDownload and
 * deactivateDownload, which post their work to the Core handler. Progress is throttled here and
 * then applied by updateDownloadProgress on the calling thread.
 */
package com.ixletor.cpp.internal.download;

import com.ixletor.cpp.exposed.error.CoreError;

import java.lang.ref.WeakReference;

final class CachedMediaItemImpl$MediaDownloaderListenerImpl extends MediaDownloaderListenerModel {
    private final WeakReference<CachedMediaItemImpl> mWeakRef;

    public CachedMediaItemImpl$MediaDownloaderListenerImpl(WeakReference<CachedMediaItemImpl> weakRef) {
        this.mWeakRef = weakRef;
    }

    @Override
    public final void onDownloadProgress(int currentDownloadSize, int totalDownloadSize) {
        CachedMediaItemImpl item = this.mWeakRef.get();
        if(item != null) {
            // Gives a fraction of the total. For example, 250 of 1000 units gives 0.25.
            float progress = (float)currentDownloadSize / (float)totalDownloadSize;
            // Only report changes larger than the progress increment, or the final update
            if(Math.abs(item.mDownloadProgress - progress) > 0.0010000000474974513D || currentDownloadSize == totalDownloadSize) {
                item.updateDownloadProgress(progress);
            }
        }

    }

    @Override
    public final void onDownloadFinished() {
        CachedMediaItemImpl item = this.mWeakRef.get();
        if(item != null) {
            item.completeDownload();
        }

    }

    @Override
    public final void onDownloadFailed(CoreError error) {
        CachedMediaItemImpl item = this.mWeakRef.get();
        if(item != null) {
            item.deactivateDownload(error);
        }

    }
}

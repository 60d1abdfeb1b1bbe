/*
 * Adapts the library's media download callbacks to DownloadObserver through a weak reference, so
 * this listener does not keep the observer alive. Each callback drops the event once the observer
 * has been collected. Detail-request failures map to the DOWNLOAD category, and enqueue and
 * download failures use the uncategorised onError. File-system failures map to GENERIC and are
 * logged. A state change to Downloaded becomes onSuccess.
 */
package tv.velrinia.androidbeta.analytics;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;

import java.lang.ref.WeakReference;

class WeakDownloadListener extends MediaDownloadManagerListenerModel {

    private WeakReference<DownloadObserver> listenerRef;

    WeakDownloadListener(DownloadObserver notifier) {
        this.listenerRef =  new WeakReference<>(notifier);
    }

    @Override
    public void onMediaDownloadDetailsRequestFailed(MediaDownloadItem downloadItem, ErrorInfo errorInfo) {
        // The reference is read once into a local, so the observer cannot be collected between the
        // null check and the call.
        DownloadObserver observer = listenerRef.get();
        if (observer != null)
            observer.onError(ErrorCategory.DOWNLOAD, errorInfo, downloadItem.getId());
    }

    @Override
    public void onMediaDownloadRequestEnqueueFailed(MediaDownloadRequest request, ErrorInfo errorInfo) {
        DownloadObserver observer = listenerRef.get();
        if (observer != null) {
            // The id comes from the item embedded in the request's information, since this
            // callback receives a request rather than a cache item.
            MediaDownloadItem item = request.getDownloadRequestInformation().getItem();
            observer.onError(errorInfo, item.getId());
        }
    }

    @Override
    public void onMediaDownloadFailed(MediaCacheItem mediaCacheItem, ErrorInfo errorInfo) {
        DownloadObserver observer = listenerRef.get();
        if (observer != null)
            observer.onError(errorInfo, mediaCacheItem.getId());
    }

    @Override
    public void onMediaCacheItemStateChanged(MediaCacheItem mediaCacheItem, CachedState newCachedState) {
        DownloadObserver observer = listenerRef.get();
        // Every other state transition is ignored; only Downloaded counts as success.
        if (observer != null && newCachedState == CachedState.Downloaded)
            observer.onSuccess(mediaCacheItem.getId());
    }

    @Override
    public void onMediaCacheItemFileSystemFailure(MediaCacheItem mediaCacheItem, ErrorInfo errorInfo) {
        DownloadObserver observer = listenerRef.get();
        if (observer != null) {
            observer.onError(ErrorCategory.GENERIC, errorInfo, mediaCacheItem.getId());
            // The log line is written only when an observer is still present, so failures arriving
            // after collection go unlogged.
            CoreManager.aLog().e("System Failure %s %s", mediaCacheItem.getId(), errorInfo);
        }
    }
}

/*
 * Receives download events from the media download library and routes each one to the matching
 * ContentDownloadTask. Enqueue and suspend post the state read from the cache item, a state change
 * posts the state passed with the event, failures post a ServiceError and progress posts a
 * percentage. Queue start, queue stop and enqueue failure are only logged.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.error.ServiceError;

/**
 * Turns VSTB download events into ContentDownloadTask updates. Each handler looks up the task by cache
 * item id, stores the new cache item, then posts to clients. An event is dropped once the manager
 * has been collected, or when no task matches.
 */
class MediaDownloadListener extends MediaDownloadManagerListenerModel {

    // Holds the manager only weakly
    private final WeakReference<DownloadManager> managerRef;

    /**
     * Constructor initializes the Download Manager Weak Reference
     * @param manager -- Manager Instance
     */
    MediaDownloadListener(DownloadManager manager) {
        // Null is rejected, so a later null from getManager means only that the manager was
        // collected.
        if (manager == null) {
            throw new IllegalArgumentException("manager cannot be null!");
        } else {
            managerRef = new WeakReference<DownloadManager>(manager);
        }
    }

    /**
     * @return current Manager, or null once it has been collected
     */
    DownloadManager getManager() {
        return managerRef.get();
    }


    @Override
    public void onMediaDownloadQueueStarted() {
        CoreManager.aLog().d("Enter");

    }

    @Override
    public void onMediaDownloadQueueStopped() {
        CoreManager.aLog().v("Enter");
    }


    @Override
    public void onMediaDownloadRequestEnqueued(MediaDownloadRequest request, MediaCacheItem mediaCacheItem) {
        CoreManager.aLog().v("Enter");
        DownloadManager currentManager = getManager();
        if (currentManager != null) {
            // Tasks are looked up by cache item id through getItem; an id not tracked by this
            // manager leaves the event unhandled.
            ContentDownloadTask selectedItem = currentManager.getItem(mediaCacheItem.getId());
            if (selectedItem != null) {
                selectedItem.setCacheItem(mediaCacheItem);
                // Uses the state held by the cache item at enqueue time.
                selectedItem.postCachedState(selectedItem.getContentItem(),mediaCacheItem.getState());
            }
        }
    }

    @Override
    public void onMediaDownloadRequestEnqueueFailed(MediaDownloadRequest request, ErrorInfo errorInfo) {
        // No task is updated here, so clients receive no notification for a failed enqueue.
        CoreManager.aLog().e("enqueue failed %s",errorInfo);
    }

    @Override
    public void onMediaDownloadSuspended(MediaCacheItem item, DownloadSuspendReason reason) {
        CoreManager.aLog().v("Enter");
        DownloadManager manager = getManager();

        if (manager != null) {
            // Suspension is reported as a normal state update; the DownloadSuspendReason is not
            // passed on.
            ContentDownloadTask selectedItem = manager.getItem(item.getId());
            if (selectedItem != null) {
                // Inform Client Here
                selectedItem.setCacheItem(item);
                selectedItem.postCachedState(selectedItem.getContentItem(),item.getState());
            }
        }
    }

    @Override
    public void onMediaDownloadFailed(MediaCacheItem item, ErrorInfo errorInfo) {
        CoreManager.aLog().e("download_failed ");
        DownloadManager manager = getManager();
        if (manager != null) {
            ContentDownloadTask selectedItem = manager.getItem(item.getId());
            if (selectedItem != null) {
                // The cache item is stored before the error is posted, so the task keeps the
                // failed item.
                selectedItem.setCacheItem(item);
                // The library ErrorInfo is wrapped in a ServiceError before it reaches clients.
                selectedItem.postErrorItem(selectedItem.getContentItem(),new ServiceError(errorInfo));
            }
        }
    }

    @Override
    public void onMediaCacheItemStateChanged(MediaCacheItem item, CachedState state) {
        CoreManager.aLog().d("%s %s",item.getId(), state);
        DownloadManager manager = getManager();
        if (manager != null) {
            ContentDownloadTask selectedItem = manager.getItem(item.getId());
            if (selectedItem != null) {
                selectedItem.setCacheItem(item);
                // Posts the state argument rather than item.getState().
                selectedItem.postCachedState(selectedItem.getContentItem(), state);
            }
        }
    }

    @Override
    public void onMediaCacheItemDownloadProgressUpdated(MediaCacheItem item, long downloadedByes, float fraction) {
        CoreManager.aLog().v("onMediaCacheItemDownloadProgressUpdated : %s progress: %s",item.getId(),fraction*100f);
        // Scales the fraction by 100; for example, 0.375 becomes 37.5.
        float progress = fraction * 100f;
        DownloadManager manager = getManager();
        if (manager != null) {
            ContentDownloadTask selectedItem = manager.getItem(item.getId());
            if (selectedItem != null) {
                // Stores the latest cache item on every progress event, before posting.
                selectedItem.setCacheItem(item);
                // inform Client here
                selectedItem.postProgress(selectedItem.getContentItem(),progress);
            }
        }
    }

}

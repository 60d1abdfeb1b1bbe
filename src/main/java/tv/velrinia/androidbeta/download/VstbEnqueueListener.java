/*
 * Receives the result of enqueueing the request with the media download manager. On success it
 * stores the returned cache item in the task, then reports onDownloadEnqueued. An
 * already-downloaded or already-queued error is also reported as enqueued. Any other error deletes
 * the task and reports reason 7.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;

import tv.velrinia.androidbeta.error.ServiceError;

class VstbEnqueueListener implements FutureListener
{
    final DownloadEnqueuer owner;

    VstbEnqueueListener(DownloadEnqueuer downloadEnqueuer)
    {
        this.owner = downloadEnqueuer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object requestKey, Object result) throws Exception
    {
        // The result is assumed to be a MediaCacheItem; any other type throws ClassCastException.
        final MediaCacheItem itemAdded = (MediaCacheItem) result;
        onEnqueued(requestKey, itemAdded);
    }

    public void onEnqueued(Object requestKey, MediaCacheItem result) throws Exception
    {
        CoreManager.aLog().d("vstb_enqueue");
        // Must come before onDownloadEnqueued, so that the task's cacheId, state and progress are
        // set when the manager handles the event.
        owner.task.setCacheItem(result);
        owner.manager.onDownloadEnqueued(owner.task);
    }

    @Override
    public void onError(Object requestKey, ErrorInfo error)
    {
        // A null error skips the code check and takes the failure path.
        boolean enqueued = false;
        if (null != error) {
            CoreManager.aLog().e("vstb_enqueue failed %s", error);
            // Already downloaded or already queued counts as enqueued: the item is saved and
            // registered by now, so the enqueue ends here instead of being tried again.
            if (error.getErrorCode() == VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_DOWNLOADED.getErrorCode() ||
                error.getErrorCode() == VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_QUEUED.getErrorCode()) {
                enqueued = true;
            }
        }

        if (enqueued) {
            // setCacheItem is not called on this path, so a fresh task keeps a null cacheId and
            // getCacheItem returns null.
            owner.manager.onDownloadEnqueued(owner.task);
        } else {
            new DownloadItemDeleter(owner.task, owner.manager, null).start();
            owner.manager.onDownloadFailed(owner.task, 7, new ServiceError(error));
        }
    }
}

/*
 * Completes an asynchronous resume request for one task, mirroring the pause handling. Success
 * stores the returned cache item on the task while holding the manager lock, failure posts the
 * pre-request state again, and both outcomes mark the task inactive.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

class ResumeListener implements FutureListener{

    final DownloadManager manager;
    final ContentDownloadTask wrapper;
    /**
     * Cache item captured before the resume request; onError needs it non-null to re-post its
     * state.
     */
    final MediaCacheItem cacheItem;

    ResumeListener(DownloadManager manager, ContentDownloadTask wrapper, MediaCacheItem cacheItem) {
        this.manager = manager;
        this.wrapper = wrapper;
        this.cacheItem = cacheItem;
    }


    @Override
    public void onSuccess(Object key, Object o) throws Exception {
        MediaCacheItem item = (MediaCacheItem)o;
        handleResumeResult(key, item);
    }

    public void handleResumeResult(Object key, MediaCacheItem item) throws Exception{
        synchronized (manager) {
            // Locked like the other writers of task cache items.
            wrapper.setCacheItem(item);
        }
        manager.setTaskActive(wrapper,false);

    }

    @Override
    public void onError(Object key, ErrorInfo errorInfo) {
        CoreManager.aLog().e("Resume Failed  %s",errorInfo);
        manager.setTaskActive(wrapper,false);
        // Re-post the state the cache item had before the request
        wrapper.postStateUpdate(wrapper.getContentItem(),cacheItem.getState());

    }

}

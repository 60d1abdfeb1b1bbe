/*
 * Completes an asynchronous pause request for one task. On success, the returned cache item
 * replaces the task's one under the manager lock; on failure, the state the task had before the
 * request is posted again. Either way, the task is marked inactive through setTaskActive.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

class PauseListener implements FutureListener {

    final DownloadManager manager;
    final ContentDownloadTask wrapper;
    /**
     * Snapshot taken when the request was made; its state is what onError re-posts.
     */
    final MediaCacheItem cacheItem;

    PauseListener(DownloadManager manager, ContentDownloadTask wrapper, MediaCacheItem cacheItem) {
        this.manager = manager;
        this.wrapper = wrapper;
        this.cacheItem = cacheItem;
    }


    @Override
    public void onSuccess(Object key, Object o) throws Exception {
        MediaCacheItem item = (MediaCacheItem)o;
        handlePauseResult(key, item);
    }

    public void handlePauseResult(Object key, MediaCacheItem item) throws Exception{
        synchronized (manager) {
            wrapper.setCacheItem(item);
        }
        manager.setTaskActive(wrapper,false);

    }

    @Override
    public void onError(Object key, ErrorInfo errorInfo) {
        CoreManager.aLog().e("Pause Failed  %s",errorInfo);
        manager.setTaskActive(wrapper,false);
        // Re-post the state the cache item had before the request
        wrapper.postStateUpdate(wrapper.getContentItem(),cacheItem.getState());

    }
}

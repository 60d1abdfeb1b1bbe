/*
 * Handles the asynchronous list of queued cache items by storing each one on the task with the
 * same id in manager.items, then logs the whole map. Unlike the cached-items handler, it posts no
 * state to clients, and an error is only logged.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import java.util.List;

class QueuedItemsListener implements FutureListener {
    final DownloadManager manager;

    QueuedItemsListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object key, Object o) throws Exception {
        List<MediaCacheItem> cacheItems  = (List<MediaCacheItem>)o;
        handleQueuedItems(key,cacheItems);
    }

    public void handleQueuedItems(Object key, List<MediaCacheItem> cacheItems) throws Exception{
        CoreManager.aLog().d("Enter");
        for (MediaCacheItem item : cacheItems) {
            String id = item.getId();
            // Each lookup and update holds the manager lock, but the loop as a whole does not.
            synchronized (manager) {
                ContentDownloadTask selectedItem = manager.items.get(id);
                selectedItem.setCacheItem(item);
            }
        }
        manager.logItems(manager.items);
    }

    @Override
    public void onError(Object key, ErrorInfo errorInfo) {
        CoreManager.aLog().e("Error in retrieving queuedItems %s",errorInfo);

    }


}

/*
 * Handles the asynchronous list of cached items from the media download library. Each item is
 * matched by id to its task in manager.items, stored on that task, and the task's cached state is
 * then posted to clients. The whole item map is logged afterwards.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import java.util.List;

class CachedItemsListener implements FutureListener {

    final DownloadManager manager;

    CachedItemsListener(DownloadManager agent) {
        manager = agent;
    }

    @Override
    public void onSuccess(Object key, Object o) throws Exception {
        List<MediaCacheItem> mediaCacheItems = (List<MediaCacheItem>) o;
        handleCachedItems(key,mediaCacheItems);
    }


    public void handleCachedItems(Object key, List<MediaCacheItem> mediaCacheItems) throws  Exception {
        CoreManager.aLog().d("Enter");
        for (MediaCacheItem item : mediaCacheItems) {
            String id = item.getId();
            // Locks the manager so the map lookup and the cache item update are not interleaved
            // with other code that synchronizes on it.
            synchronized (manager) {
                ContentDownloadTask selectedItem = manager.items.get(id);
                selectedItem.setCacheItem(item);
                selectedItem.postStateUpdate(selectedItem.getContentItem(),selectedItem.getCachedState());
            }
        }
        manager.logItems(manager.items);

    }


    @Override
    public void onError(Object key, ErrorInfo errorInfo) {
        CoreManager.aLog().e("Error in retrieving cachedItems %s", errorInfo);
    }


}

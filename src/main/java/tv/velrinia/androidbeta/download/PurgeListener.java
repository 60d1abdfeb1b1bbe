/*
 * Continues a DownloadItemDeleter after the media cache purge. Success moves on to the server
 * removal step; failure ends the delete with code 10 and the library error wrapped in a
 * ServiceError.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import tv.velrinia.androidbeta.error.ServiceError;

class PurgeListener implements FutureListener {
    final DownloadItemDeleter parent;

    PurgeListener(DownloadItemDeleter deleter) {
        parent = deleter;
    }



    @Override
    public void onSuccess(Object key, Object o) throws Exception {
        // Purge has succeeded, we can now delete it
        // to sanctuary
        MediaCacheItem cacheItem = (MediaCacheItem)o;
        onPurged(key, cacheItem);
    }

    /**
     * The key and the purged cache item are not needed; only the deleter's next step runs.
     */
    public void onPurged(Object key, MediaCacheItem cacheItem) throws Exception {
        CoreManager.aLog().d("vstb_delete_success");
        parent.deleteRemote();
    }

    @Override
    public void onError(Object key, ErrorInfo errorInfo) {
        CoreManager.aLog().e("vstb_delete_failed");
        parent.manager.onDeleteFailure(parent.wrapper,parent.getListener(), 10,new ServiceError(errorInfo));

    }
}

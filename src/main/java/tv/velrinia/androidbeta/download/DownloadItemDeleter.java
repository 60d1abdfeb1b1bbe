/*
 * Deletes one download in three stages, each started from the previous stage's callback: purge
 * from the media cache, remove the title on the server through SanctuaryDeleteCallback, then
 * delete the row from the local database. The purge step is skipped when the task has no cache id
 * or the cache no longer holds it. Each failure branch calls manager.onDeleteFailure, and a
 * successful database step calls onDeleteSuccess, both with the optional listener given at
 * construction.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.content.database.UserContentDao;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

// Purges the item from the VSTB cache, removes it remotely,
// then deletes it from the local database
public class DownloadItemDeleter {

    final ContentDownloadTask wrapper;
    final DownloadManager manager;
    private final ContentActionListener listener;

    /**
     * DownloadItemDeleter Constructor
     * @param wrapper -- task to delete
     * @param mediaManager DownloadManager which will delete the Task
     * @param contentActionListener Content Action Listener
     */
    DownloadItemDeleter(ContentDownloadTask wrapper,
                        DownloadManager mediaManager,
                        ContentActionListener contentActionListener) {

        // Task and manager are required; if either is missing, both values appear in the exception
        // message. The listener may be null and is passed on as is.
        if (wrapper != null && mediaManager != null) {
            this.wrapper = wrapper;
            manager =mediaManager;
        } else {
            throw new IllegalArgumentException(String.format("item=%s,agent=%s cannot be null",
                                               wrapper,
                                               mediaManager));
        }
        listener = contentActionListener;
    }

    final ContentActionListener getListener() {
        return listener;
    }



    /**
     * Only entry point; the later stages are reached through PurgeListener and
     * SanctuaryDeleteCallback.
     */
    void start() {
        CoreManager.aLog().d("Enter %s",wrapper.getContentId());
        purgeFromCache();
    }

    private void purgeFromCache() {
        // When the manager is not associated, isManagerStarted has already reported failure code
        // 4, so nothing else happens.
        if (isManagerStarted()) {
            CoreManager.aLog().d("Enter");
            MediaDownloadManager mediaManager = manager.getMediaDownloadManager2();
            if (mediaManager == null) {
                CoreManager.aLog().e("DownloadManager is null ! Probably a bug !");
                manager.onDeleteFailure(wrapper,getListener(), 10,null);
            } else if (!isWrapperValid(wrapper)) {
                manager.onDeleteFailure(wrapper, getListener(), 10,null);
            } else {

                String cacheId = wrapper.getCacheId();
                // A null or empty cache id goes straight to the server step, as does a cache id
                // the media manager no longer knows.
                if (cacheId!= null && !cacheId.isEmpty()) {
                    MediaCacheItem cacheItem = mediaManager.getMediaCacheItem(cacheId);
                    if (cacheItem == null) {
                        CoreManager.aLog().w("Item Not present already !");
                        deleteRemote();
                    } else {
                        // PurgeListener continues with deleteRemote on success, or reports code 10
                        // with the library error on failure.
                        mediaManager.purgeItem(cacheItem, new PurgeListener(this));
                    }
                } else {
                    // cache ID is Empty String
                    CoreManager.aLog().w("cache_id is empty, Probably Item is already deleted !");
                    deleteRemote();
                }

            }

        }
    }

    /**
     * Removes the item from the local database and reports the result
     */
    final void removeFromDatabase() {
        CoreManager.aLog().d("Enter %s",wrapper.getContentId());
        // Starts true so a missing database row still counts as a successful delete.
        boolean  deleteSuccess = true;
        UserContentDao dbHelper = UserContentDao.getInstance(VstbLibraryManager.getContext());
        // Looks up the row by the task's user id and content id.
        UserContentItem contentItem = dbHelper.find(wrapper.getContentItem().getUserId(),wrapper.getContentId());
        if (contentItem != null) {
            deleteSuccess = dbHelper.delete(contentItem);
        } else {
            CoreManager.aLog().w("user_content_item not found !");
        }

        if (!deleteSuccess) {
            CoreManager.aLog().e("db_delete_failed");
            manager.onDeleteFailure(wrapper,getListener(), 10,null);
        } else {
            manager.onDeleteSuccess(wrapper, getListener());
        }
    }


    final void deleteRemote() {
        CoreManager.aLog().d("Enter %s",wrapper.getContentId());
        // A false return is reported at once as failure code 10.
        if (!ApiRequestHelper.removeDownloadTitle(wrapper.getContentItem().getContentUuid(),new SanctuaryDeleteCallback(this))) {
            manager.onDeleteFailure(wrapper, getListener(), 10,null);
        }
    }

    // Utility Methods
    private boolean isManagerStarted() {
        boolean isValid = false;
        // Reports the failure itself, so callers only need to stop on false.
        if (!manager.isAssociated()) {
            CoreManager.aLog().e("Manager is not in Started State");
            manager.onDeleteFailure(wrapper, getListener(),4,null);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private boolean isWrapperValid(ContentDownloadTask wrapper) {
        boolean isValid = false;
        if (wrapper == null) {
            CoreManager.aLog().e("Item Wrapper validation Failed !");
        } else {
            isValid = true;
        }
        return isValid;
    }
}

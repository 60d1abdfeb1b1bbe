/*
 * Runs the enqueue steps for one task in a fixed order. It saves the item to the local database,
 * then registers it with the server through updateDownloadTitle. When EnqueueRequestCallback
 * reports success, it enqueues the task's request with the media download manager and hands the
 * result to VstbEnqueueListener. Any step can end in onDownloadFailed, and the failures after the
 * database step also start a DownloadItemDeleter.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.content.database.UserContentDao;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

class DownloadEnqueuer
{
    final DownloadManager manager;
    final ContentDownloadTask task;

    DownloadEnqueuer(ContentDownloadTask task, DownloadManager downloadManager)
    {
        this.task = task;
        this.manager = downloadManager;
    }

    /**
     * The database write runs synchronously on the calling thread before any network call.
     */
    void start()
    {
        CoreManager.aLog().d("Enter");
        saveToDatabase();
    }

    private void putDownloadRequest()
    {
        CoreManager.aLog().e("Enter");
        final UserContentItem contentItem = task.getContentItem();
        final String contentUuid = contentItem.getContentUuid();
        ApiRequestHelper.updateDownloadTitle(contentUuid, new EnqueueRequestCallback(this));
    }

    /**
     * Package-visible so the callbacks can continue the flow. It expects setDownloadRequest to
     * have run already. When the manager is not associated it returns silently, because this
     * class's isManagerStarted only logs and reports no error.
     */
    final void enqueueDownload()
    {
        CoreManager.aLog().d("Enter");
        if (isManagerStarted()) {
            final boolean queueStarted = isQueueStarted();
            if (queueStarted) {
                manager.getMediaDownloadManager2().enqueueDownloadRequest(task.getDownloadRequest(), new VstbEnqueueListener(this));
            } else {
                CoreManager.aLog().e("Download queue Not Started !");
                // The queue is not started from here; if it is not running, the task is deleted
                // and fails with reason 10.
                new DownloadItemDeleter(task, manager, null).start();
                manager.onDownloadFailed(task, 10, null);
            }
        }
    }

    final void saveToDatabase()
    {
        CoreManager.aLog().d("Enter");

        UserContentDao dao = UserContentDao.getInstance(VstbLibraryManager.getContext());
        final UserContentItem contentItem = task.getContentItem();
        boolean commitSuccessful = false;

        // An existing row for the same user id and asset id is updated instead of inserted, so
        // repeating the enqueue does not add a second row.
        if (dao.find(contentItem.getUserId(), contentItem.getContentAssetId()) != null) {
            CoreManager.aLog().w("contentItem alreay found ! :/");
            commitSuccessful = dao.update(contentItem);
        } else {
            commitSuccessful = dao.insert(contentItem);
        }

        if (!commitSuccessful) {
            CoreManager.aLog().e("Error in Updating to DB :(");
            // This failure reports reason 10 without starting a DownloadItemDeleter, unlike the
            // later failure paths.
            manager.onDownloadFailed(task, 10, null);
        } else {
            putDownloadRequest();
        }
    }

    private boolean isManagerStarted()
    {
        boolean success = false;
        if (!manager.isAssociated()) {
            CoreManager.aLog().e("Manager is not in Started State");
        } else {
            success = true;
        }
        return success;
    }

    private boolean isQueueStarted()
    {
        // Only the exact Started state counts; every other queue state returns false.
        final boolean queueNotStarted = manager.getMediaDownloadManager2().getDownloadQueueState() != DownloadQueueState.Started;
        return !queueNotStarted;
    }
}

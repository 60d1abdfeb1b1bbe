/*
 * Handles the server's answer to the enqueue registration sent by DownloadEnqueuer. Success
 * continues with enqueueDownload. On error, it either still enqueues or deletes the task and
 * reports a failure reason.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.network.ApiCallback;

class EnqueueRequestCallback extends ApiCallback<Void>
{
    final DownloadEnqueuer owner;

    EnqueueRequestCallback(DownloadEnqueuer downloadEnqueuer)
    {
        this.owner = downloadEnqueuer;
    }

    @Override
    protected void onSuccess(Void response)
    {
        CoreManager.aLog().d("put_download_enqueue");

        owner.enqueueDownload();
        
    }

    @Override
    protected void onError(boolean noNetworkError, ServiceError error)
    {
        CoreManager.aLog().e("put_download_enqueue failed %b %s", noNetworkError, error);

        // Without network, the error code is not checked: the task is deleted and fails with
        // reason 8.
        if (noNetworkError) {
            new DownloadItemDeleter(owner.task, owner.manager, null).start();
            owner.manager.onDownloadFailed(owner.task, 8, error);
        } else {
            int reason = 10;
            
            if (error != null) {
                // Code 5018 takes the success path. Code 5012 gives reason 5, the same reason
                // DownloadAbleCallback reports for a non-downloadable item. Any other code, or a
                // null error, gives 10. For example, 5012 deletes the task and reports reason 5.
                if (error.getCode() == 5018) {
                    // Already Enqueued, so go ahead and enqueue to vstb
                    CoreManager.aLog().w("Enqueue Already Done !");
                    owner.enqueueDownload();
                    return;
                }
                if (error.getCode() == 5012) {
                    // DownloadAble error
                    reason = 5;
                }
            }

            new DownloadItemDeleter(owner.task, owner.manager, null).start();
            owner.manager.onDownloadFailed(owner.task, reason, error);
            
        }
    }
}

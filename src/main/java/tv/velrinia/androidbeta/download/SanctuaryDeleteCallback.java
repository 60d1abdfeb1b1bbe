/*
 * Handles the server removal step of DownloadItemDeleter. Success and the two error codes checked
 * below both continue to the local database delete; any other outcome ends the delete with failure
 * code 8.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.network.ApiCallback;

class SanctuaryDeleteCallback extends ApiCallback<Void>{

    final DownloadItemDeleter parent;

     SanctuaryDeleteCallback(DownloadItemDeleter deleter) {
         parent = deleter;
    }

    @Override
    protected void onSuccess(Void result) {
        CoreManager.aLog().d("sanctuary_delete_success");
        parent.removeFromDatabase();

    }

    @Override
    protected void onError(boolean isNetworkError, ServiceError error) {
        // Common Error here
        // deleting an item which is not in Queue
        CoreManager.aLog().e("sanctuary_delete_failed %s",error);
        // A null error counts as a real failure, like any other code.
        if (error!= null && (error.getCode() == 5019 || error.getCode() == 2032)) {
            // Technically we have succeeded -- Item Has Been deleted
            // from Queue
            CoreManager.aLog().d("item_not_in_queue");
            parent.removeFromDatabase();
        } else {
            // The ServiceError is not forwarded; null is passed in its place.
            parent.manager.onDeleteFailure(parent.wrapper,parent.getListener(),8,null);
        }
    }

}

/*
 * Carries a removal failure onto the main thread: run() passes the item, the int code held in
 * index and the ServiceError held in callback to AssetDeleteCallback.notifyDeleteFailure.
 */
package tv.velrinia.androidbeta.download2;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

class DeleteFailureTask implements Runnable {

    final AssetDeleteCallback owner;
    final UserContentItem item;
    final int index;
    final ServiceError callback;

    DeleteFailureTask(AssetDeleteCallback owner, UserContentItem item, int index, ServiceError callback) {
        this.owner = owner;
        this.item = item;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.notifyDeleteFailure(item, index, callback);
    }
}

/*
 * Main-thread runnable that hands a removed item to AssetDeleteCallback.notifyDeleteSuccess, which
 * forwards it only if the presenter still exists.
 */
package tv.velrinia.androidbeta.download2;

import tv.velrinia.androidbeta.models.UserContentItem;

class DeleteSuccessTask implements Runnable {

    final AssetDeleteCallback owner;
    final UserContentItem item;

    DeleteSuccessTask(AssetDeleteCallback owner,UserContentItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.notifyDeleteSuccess(item);
    }
}

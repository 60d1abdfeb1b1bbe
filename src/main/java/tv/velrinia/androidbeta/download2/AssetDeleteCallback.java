/*
 * Deletes a list of assets one at a time through DownloadManager.cancelItem, passing itself as the
 * listener so that each removal callback starts the next deletion. Progress notices and per-item
 * results are posted to the main thread and forwarded to a weakly held DownloadPresenter. They are
 * dropped once that presenter is gone. The id list is the shared state: it is consumed from the
 * front, first from the caller's thread in startDeleting and then from the listener callbacks
 * under this object's lock.
 */
package tv.velrinia.androidbeta.download2;

import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.velrinia.androidbeta.download.ContentActionListener;
import tv.velrinia.androidbeta.download.DownloadManager;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

class AssetDeleteCallback implements ContentActionListener {

    /**
     * Handler on the main looper, so every presenter call made here runs on the UI thread
     * whichever thread the listener callbacks arrive on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    final WeakReference<DownloadPresenter> presenterRef;
    /**
     * The caller's own list, not a copy; ids are removed from it as they are handed to cancelItem,
     * so its size is the count not yet started.
     */
    final List<String> assetIds;

    AssetDeleteCallback(DownloadPresenter presenter, List<String> assetIds) {
        this.presenterRef = new WeakReference<>(presenter);
        this.assetIds = assetIds;
    }

    private DownloadPresenter getPresenter() {
        return this.presenterRef != null ? this.presenterRef.get() : null;
    }

    /**
     * @return true if assets can processed
     */
    boolean startDeleting() {
        CoreManager.aLog().d("Enter");
        return deleteNext();
    }

    /**
     * @return true if there were assets to process
     */
    private boolean deleteNext() {
        boolean retVal = false;
        if(assetIds != null && assetIds.size()>0) {
            notifyDeleteStart();
            int result;
            // A zero result ends the loop, and the next id waits for this item's listener
            // callback; any other result moves straight to the next id. Example: for [a, b] with
            // cancelItem(a) returning 1, b is started in the same call.
            do {
                String id = assetIds.remove(0);
                result = DownloadManager.getInstance().cancelItem(id, this);
                CoreManager.aLog().d("remove for %s retVal= %s", id, result);
            } while(result != 0 && assetIds.size() > 0);

            // Hide is posted as soon as the last id has been handed off, before that item's
            // callback arrives.
            if(assetIds.size() == 0) {
                notifyDeleteEnd();
            }
            retVal = true;

        } else {
            CoreManager.aLog().e("Assets Empty !");
            // Also reached from the final item's callback because the list is empty by then, so
            // hideProgress can be posted twice.
            notifyDeleteEnd();
        }
        return retVal;
    }

    private void notifyDeleteStart() {
        synchronized (this) {
            if(assetIds.size() > 0) {
                final DownloadPresenter presenter = getPresenter();
                if(presenter != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.showProgress();
                        }
                    });
                }
            }
        }
    }

    private void notifyDeleteEnd() {
        synchronized (this) {
            if(assetIds.size() <= 0) {
                final DownloadPresenter presenter = getPresenter();
                if(presenter != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.hideProgress();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onContentItemRemoved(UserContentItem item) {
        String assetId = item != null ? item.getContentAssetId() : "unknown";
        CoreManager.aLog().d("delete_success %s",assetId);
        // Posted before deleteNext runs, so the main thread handles this item's result ahead of
        // the progress notice that the next step posts.
        mainHandler.post(new DeleteSuccessTask(this, item));
        synchronized (this) {
            deleteNext();
        }
    }

    @Override
    public void onContentItemRemoveFailed(UserContentItem item, int code, ServiceError error) {
        String assetId = item != null ? item.getContentAssetId() : "unknown";
        CoreManager.aLog().e("delete_failed %s",assetId);
        mainHandler.post(new DeleteFailureTask(this, item, code, error));
        // A failure does not stop the batch; the remaining ids are still started.
        synchronized (this) {
            deleteNext();
        }
    }

    final void notifyDeleteSuccess(UserContentItem item) {
        DownloadPresenter presenter = getPresenter();
        if(presenter != null) {
            presenter.onContentItemRemoved(item);
        }
    }

    final void notifyDeleteFailure(final UserContentItem item,final int error, final ServiceError serviceError) {
        DownloadPresenter presenter = getPresenter();
        if(presenter != null) {
            presenter.onContentItemRemoveFailed(item, error, serviceError);
        }
    }
}

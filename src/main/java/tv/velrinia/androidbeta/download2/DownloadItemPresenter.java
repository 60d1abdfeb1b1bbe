/*
 * Presenter for one downloaded asset: instead of listing every task, it subscribes to that asset's
 * ContentDownloadTask and mirrors its status and progress into the attached view. Instances are
 * shared per asset id through a static cache. Every screen showing the same asset therefore gets
 * the same presenter and competes for its single view slot. Detaching the current view also
 * unsubscribes from the task.
 */
package tv.velrinia.androidbeta.download2;

import android.support.annotation.Nullable;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import tv.velrinia.androidbeta.download.DownloadManager;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Download state management for a single item.
 */
public class DownloadItemPresenter extends DownloadPresenter {

    private final String assetId;
    /**
     * Private, and nothing in this class removes entries, so a cached presenter stays for the life
     * of the process once created.
     */
    private static HashMap<String, DownloadItemPresenter>  itemCache = new HashMap<>();

    private WeakReference<ContentDownloadTask> wrapperRef;

    /**
     * Returns null for a null or empty id and for an id that DownloadManager has no task for, so
     * callers must check the result before attaching.
     */
    public static DownloadItemPresenter forAssetId(final String assetId) {
        DownloadItemPresenter presenter = null;
        if(assetId != null && !assetId.isEmpty()) {
            if(DownloadManager.getInstance().getItem(assetId) == null) {
                CoreManager.aLog().d("assetID %s is not a download_item",assetId);
            } else {
                CoreManager.aLog().d("assetID %s is a download_item",assetId);
                presenter = itemCache.get(assetId);
                if(presenter == null) {
                    presenter = new DownloadItemPresenter(assetId);
                    itemCache.put(assetId, presenter);
                }
            }
        }

        return presenter;
    }

    private DownloadItemPresenter(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public void attachView(DownloadView view) {
        if(view != null ) {
            // The view is stored before the task lookup, so it stays attached even when the lookup
            // below fails.
            viewRef = new WeakReference<DownloadView>(view);
            ContentDownloadTask wrapper = DownloadManager.getInstance().getItem(assetId);
            if(wrapper == null) {
                CoreManager.aLog().e("download_item_wrapper is null !");
                return;
            }
            wrapper.setListener(this);
            wrapperRef = new WeakReference<>(wrapper);
            CachedState cachedState = wrapper.getCachedState();
            if(cachedState != null) {
                CoreManager.aLog().d("notifyShowStateChange = %s %s", cachedState, wrapper.isActive());
                // an active item is shown in TRANSIENT state
                if (wrapper.isActive()) {
                    setTransientStatus(wrapper.getContentId());
                } else {
                    updateStatus(wrapper.getContentItem(), cachedState);
                }
                // Progress is pushed for active items too, so the view is current right after
                // attaching.
                updateProgress(wrapper.getContentItem(), wrapper.getProgress2());
            } else {
                CoreManager.aLog().w("No cache state found :/");
            }
        }
    }

    @Override
    public void detachView(DownloadView view) {
        DownloadView current = getActiveView();
        // Only the currently attached view can detach. Removing the listener stops further task
        // callbacks reaching this presenter.
        if(current != null && current.equals(view)) {
            viewRef = null;
            ContentDownloadTask wrapper = getWrapper();
            if(wrapper != null) {
                wrapper.removeListener(this);
            }
        } else {
            CoreManager.aLog().w("download_view_mismatch");
        }
    }

    @Nullable
    private ContentDownloadTask getWrapper() {
        return wrapperRef != null ? wrapperRef.get() : null;
    }

    /**
     * After the base class hides progress, re-lists tasks and shows the message, this item's own
     * status is recomputed from its task.
     */
    @Override
    public void onContentItemError(UserContentItem wrapper, int error, ServiceError serviceError) {
        super.onContentItemError(wrapper, error, serviceError);
        String assetId = wrapper.getContentAssetId();
        refreshState(assetId);
    }

}

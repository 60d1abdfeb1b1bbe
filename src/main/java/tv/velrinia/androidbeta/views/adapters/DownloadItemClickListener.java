/*
 * Handles taps on a download row's root view. In edit mode it toggles the row's asset id in the
 * adapter's selection and shows or hides the row's delete overlay to match. Otherwise, when the
 * adapter has a context, it asks VstbLibraryManager to play the cached item that the row's
 * presenter holds for that asset id.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.download2.DownloadItemPresenter;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

class DownloadItemClickListener implements View.OnClickListener {

    /**
     * Weak, so this listener, which the adapter owns and every row's view references, does not by
     * itself keep the adapter reachable.
     */
    private WeakReference<DownloadsAdapter> adapterRef;

    DownloadItemClickListener(DownloadsAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void onClick(View view) {
        DownloadsAdapter adapter = adapterRef != null ? adapterRef.get() : null;
        if (adapter != null) {
            Object tag = view.getTag();

            // The holder stores itself as its root view's tag in its constructor, so any other tag
            // means the tap is ignored.
            if (tag instanceof DownloadItemViewHolder) {
                DownloadItemViewHolder viewHolder = (DownloadItemViewHolder) tag;
                if (adapter.editMode) {
                    CoreManager.aLog().d("Edit Mode");
                    if (adapter.isSelected(viewHolder.assetId)) {
                        adapter.deselectAsset(viewHolder.assetId);
                        viewHolder.setDeleteVisible(false);
                    } else {
                        adapter.selectAsset(viewHolder.assetId);
                        viewHolder.setDeleteVisible(true);
                    }
                } else {
                    CoreManager.aLog().d("Play Mode");
                    if (adapter.context != null) {
                        VstbLibraryManager playbackManager = VstbLibraryManager.getInstance();
                        DownloadItemPresenter presenter = viewHolder.getPresenter();
                        if (playbackManager != null && presenter != null) {
                            playbackManager.playCachedItem(adapter.context, presenter.getItemWrapper(viewHolder.assetId));
                        } else {
                            CoreManager.aLog().e("Invalid Presenter / Library ");
                        }
                    }
                }
            }
        }
    }
}

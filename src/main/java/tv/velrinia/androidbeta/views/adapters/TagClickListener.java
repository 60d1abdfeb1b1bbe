/*
 * Handles taps on a feed download button. It resolves the owning FeedAdapter through a weak
 * reference and requires a network connection. It then reads the MediaItem2 that bindItem stored
 * as the button's tag and hands it to the adapter's itemListener with a null second argument.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util2.AppUtils;

/**
 * Download button listener; reads the asset from the view tag and passes it to the adapter's item listener
 */
class TagClickListener implements View.OnClickListener {
    /**
     * The weak reference lets this shared listener avoid keeping the adapter alive; once the
     * adapter is collected, taps are only logged.
     */
    private WeakReference<FeedAdapter> adapterRef;

    public TagClickListener(FeedAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void onClick(View view) {
        FeedAdapter adapter = null;
        if (adapterRef != null) {
            adapter = adapterRef.get();
        }

        if (adapter == null) {
            CoreManager.aLog().e("Adapter is null !");
            return;
        }

        if (!AppUtils.isNetworkConnected(adapter.context)) {
            adapter.showNoInternetDialog();
            return;
        }

        Object tag = view.getTag();

        // The instanceof test also rejects a null tag.
        if (!(tag instanceof MediaItem2)) {
            CoreManager.aLog().e("Invalid Tag %s", tag);
            return;
        }

        final MediaItem2 item = (MediaItem2) tag;

        if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(item, null);
        }
    }

}

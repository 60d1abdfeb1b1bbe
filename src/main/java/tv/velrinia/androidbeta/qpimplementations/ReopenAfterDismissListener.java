/*
 * Dialog dismiss listener that retries a playMediaAsset request captured at construction. When
 * dismissed, it plays the item if the library's association is online; otherwise it shows an error
 * toast saying the library is not started.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.content.Context;
import android.content.DialogInterface;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbetaapp.R;

class ReopenAfterDismissListener implements DialogInterface.OnDismissListener {
    final VstbLibraryManager host;
    final Context context;
    final MediaItem2 mediaItem;
    final int index;
    final String contentId;

    ReopenAfterDismissListener(VstbLibraryManager host, Context context, MediaItem2 mediaItem, int index, String contentId) {
        this.host = host;
        this.context = context;
        this.mediaItem = mediaItem;
        this.index = index;
        this.contentId = contentId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The association is checked when the dialog closes, not when the listener is built, and
        // is read from the manager singleton rather than the stored host.
        if (VstbLibraryManager.getInstance().isOnlineAssociation()) {
            this.host.playMediaAsset(this.context, this.mediaItem, this.index, this.contentId);
        } else {
            AppUtils.makeErrorToastPlain(this.context, this.context.getResources().getString(R.string.this_lib_is_not_started), 1, null).show();
        }
    }
}

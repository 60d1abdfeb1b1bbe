/*
 * Shows a long toast naming the finished item when the local download-complete broadcast arrives.
 * The toast left by the previous broadcast is cancelled first, so the toasts replace each other
 * instead of queuing. DownloadPresenter registers a single instance of this receiver for that
 * action.
 */
package tv.velrinia.androidbeta.download2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbetaapp.R;

class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Weak, so a finished toast can be collected; a cleared reference only means there is nothing
     * left to cancel.
     */
    private WeakReference<Toast> toastRef;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("tv.velrinia.android.INTENT_ACTION_DOWNLOAD_COMPLETE")) {
            //cancel the previous toast before showing a new one
            dismissToast();
            UserContentItem item = intent.getParcelableExtra("tv.velrinia.andoird.EXTRAS_KEY_USER_CONTENT_ITEM");
            // With no item in the broadcast, the old toast is still cancelled and nothing new is
            // shown.
            if (item != null) {
                String msg = context.getResources().getString(R.string.download_completed_msg, item.getTitle());
                Toast toast = AppUtils.makeCustomToast(VstbLibraryManager.getContext(), msg, true);
                toast.setDuration(Toast.LENGTH_LONG);
                toastRef = new WeakReference<Toast>(toast);
                toast.show();
            }
        }
    }

    private void dismissToast() {
        Toast toast = toastRef != null ? toastRef.get() : null;
        if(toast != null) {
            toast.cancel();
        }
        toastRef = null;
    }
}

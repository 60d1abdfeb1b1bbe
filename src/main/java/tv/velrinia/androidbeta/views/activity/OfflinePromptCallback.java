package tv.velrinia.androidbeta.views.activity;

import com.ixletor.vstb.exposed.model.library.Mode;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.views.fragments.dialog.DialogCallback;
import tv.velrinia.androidbetaapp.R;

/**
 * Handles the two answers to the offline prompt, holding the activity weakly so a pending dialog
 * does not keep it alive; both do nothing once it is gone. Confirming stores offline mode as the
 * string "true", which isOfflineMode reads, switches an online association to offline for the same
 * user, clears offline UI and dialogs and calls onOfflineMode. Cancelling dismisses dialogs and
 * shows the offline view for a retry.
 */
class OfflinePromptCallback implements DialogCallback {

    private WeakReference<BaseNetworkActivity> activityRef;

    OfflinePromptCallback(BaseNetworkActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onConfirm() {
        final BaseNetworkActivity activity = activityRef.get();
        if (activity != null) {
            PrefsHelper.setAppPref(activity.getString(R.string.offlineModeKey), Boolean.TRUE.toString());
            VstbLibraryManager manager = VstbLibraryManager.getInstance();
            if (manager.isOnlineAssociation()) {
                manager.associate(manager.getUserId(), Mode.Offline);
            }
            activity.hideOfflineView();
            activity.dismissDialogs();
            activity.onOfflineMode();
        }
    }

    @Override
    public void onCancel() {
        BaseNetworkActivity activity = activityRef.get();
        if (activity != null) {
            activity.dismissDialogs();
            activity.showOfflineView();
        }
    }
}

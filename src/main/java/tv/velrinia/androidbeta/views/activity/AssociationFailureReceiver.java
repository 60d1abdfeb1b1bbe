/*
 * Keeps one receiver for the library's online-association failure broadcast and forwards each such
 * broadcast to the network activity it currently holds. attach and detach change a weak reference
 * to that activity and then call updateRegistration. That method registers with the local
 * broadcast manager while a live activity is held and unregisters once none is, so the receiver is
 * never registered twice at once. onReceive detaches instead of forwarding when the held activity
 * is finishing or destroyed.
 */
package tv.velrinia.androidbeta.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;

/**
 * Single global Intent Receiver Listener for Association Failure Event. This one will attach to
 * and detach the current activity that supports network offline handling.
 * <p/>
 * ============== Flow =========================
 * onCreate : attach (registers while an activity is attached)
 * ---
 * onDestroy: detach (unregisters when no activity is left)
 */
class AssociationFailureReceiver extends BroadcastReceiver {

    /**
     * Weak so the held activity can still be garbage collected; a cleared reference is treated the
     * same as no activity.
     */
    private WeakReference<BaseNetworkActivity> activityRef;
    /**
     * Tracks the current registration so registerReceiver and unregisterReceiver are never called
     * twice in a row.
     */
    private boolean registered = false;

    /**
     * A null activity keeps the current reference but still re-checks the registration.
     */
    final void attach(BaseNetworkActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        updateRegistration();
    }

    /**
     * Clears only when the given activity is the one held, so detaching an older activity after a
     * newer one attached leaves the newer one registered.
     */
    final void detach(BaseNetworkActivity activity) {
        if (getActivity() == activity) {
            activityRef = null;
        }
        updateRegistration();
    }

    private BaseNetworkActivity getActivity() {
        return (activityRef != null) ? activityRef.get() : null;
    }

    private void updateRegistration() {
        if (getActivity() == null) {
            if (registered) {
                LocalBroadcastManager.getInstance(VstbLibraryManager.getContext())
                        .unregisterReceiver(this);
                registered = false;
            }
        } else if (!registered) {
            IntentFilter filter = new IntentFilter("tv.velrinia.andrdoi.INTENT_ACTION_LIB_ONLINE_ASSOCIATION_FAILURE");
            LocalBroadcastManager.getInstance(VstbLibraryManager.getContext())
                    .registerReceiver(this, filter);
            registered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseNetworkActivity activity = getActivity();
        // A finishing or destroyed activity must not show UI, so it is dropped; with a null
        // activity, detach(null) matches the cleared reference and unregisters.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            switch (intent.getAction()) {
                case "tv.velrinia.andrdoi.INTENT_ACTION_LIB_ONLINE_ASSOCIATION_FAILURE":
                    ErrorInfo error = intent.getParcelableExtra("tv.velrinia.andrdoi.EXTRAS_KEY_ERROR_INFO");
                    activity.onAssociationFailure(error);
                    break;
            }
        } else {
            CoreManager.aLog().w("Invalid Activity handled %s", activity);
            detach(activity);
        }
    }
}

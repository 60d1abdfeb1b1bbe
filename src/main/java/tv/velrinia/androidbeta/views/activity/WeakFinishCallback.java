/*
 * Closes the player activity when a dialog is confirmed or cancelled. It holds the activity only
 * through a weak reference, so this callback does not keep the activity alive.
 */
package tv.velrinia.androidbeta.views.activity;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.views.fragments.dialog.DialogCallback;

class WeakFinishCallback implements DialogCallback {
    private final WeakReference<PlayerActivity> activityRef;

    WeakFinishCallback(PlayerActivity playerActivity) {
        activityRef = new WeakReference<>(playerActivity);
    }

    @Override
    public void onConfirm() {
        PlayerActivity playerActivity = activityRef.get();
        // The activity may already be collected or finishing; finish is then skipped so it is not
        // called twice.
        if(playerActivity != null && !playerActivity.isFinishing()){
            playerActivity.finish();
        }
    }

    @Override
    public void onCancel() {
        PlayerActivity playerActivity = activityRef.get();
        if(playerActivity != null && !playerActivity.isFinishing()){
            playerActivity.finish();
        }
    }
}

/*
 * Its single callback logs that the overlay is dismissed and clears the activity's introOverlay
 * field, reaching the activity through the runnable that built the overlay.
 */
package tv.velrinia.androidbeta.views.activity;

import android.util.Log;

class IntroOverlayDismissListener implements com.google.android.libraries.cast.companionlibrary.widgets.f {

    final IntroOverlayRunnable runnable;

    IntroOverlayDismissListener(IntroOverlayRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void a() {
        Log.d("GeneralMainActivity", "overlay is dismissed");
        runnable.activity.introOverlay = null;
    }
}

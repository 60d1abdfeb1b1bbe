/*
 * Builds and shows the cast intro overlay on the activity's introAnchor, but only while that
 * anchor is visible. It stores the overlay in introOverlay and registers a listener that clears
 * the field again.
 */
package tv.velrinia.androidbeta.views.activity;

import tv.velrinia.androidbetaapp.R;

class IntroOverlayRunnable implements Runnable {

    final BaseActivity activity;

    IntroOverlayRunnable(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void run() {
        if (activity.introAnchor.isVisible()) {
            activity.introOverlay = new com.google.android.libraries.cast.companionlibrary.widgets.e_2(activity)
                    .a(activity.introAnchor)
                    .a(R.string.intro_overlay_text).b()
                    .a(new IntroOverlayDismissListener(this)).a();
            activity.introOverlay.a();
            // setPadding takes pixels, so this is 100 px of bottom padding on every screen
            // density.
            activity.introOverlay.setPadding(0, 0, 0, 100);
        }
    }
}

/*
 * Click listener that routes every click on its view into the player activity's back-press
 * handling.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    BackPressClickListener(final PlayerActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

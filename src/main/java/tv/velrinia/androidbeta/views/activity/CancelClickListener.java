/*
 * Click listener that finishes the player activity it was given, closing it on any click.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    CancelClickListener(final PlayerActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click listener that ends the held player activity by calling finish on every click.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    CloseClickListener(final PlayerActivity ref) {
        activity = ref;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

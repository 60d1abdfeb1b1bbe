package tv.velrinia.androidbeta.views.activity;

import android.view.View;

/**
 * Offline view click: re-checks the connection and prompts again if still offline.
 */
class RetryClickListener implements View.OnClickListener {

    final BaseNetworkActivity activity;

    RetryClickListener(BaseNetworkActivity activity) {
        this.activity = activity;
    }

    /**
     * called when the offline view is clicked
     * <p/>
     * check for network status
     */
    @Override
    public void onClick(View view) {
        activity.updateConnectionState(true);
    }
}

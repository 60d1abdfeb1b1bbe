/*
 * Reacts to three broadcast actions, each matched against a string resource. A minimize request
 * reattaches the playback view, an error request shows the message it carries, and a paywall
 * request opens the paywall dialog. Any other action does nothing.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import tv.velrinia.androidbeta.views.fragments.dialog.PaywallDialog;
import tv.velrinia.androidbetaapp.R;

/**
 * Receives the broadcasts for player minimization, error display
 * and showing the paywall.
 */
class MainActivityReceiver extends BroadcastReceiver {
    final TabletMainActivity activity;

    MainActivityReceiver(TabletMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The action is compared against each resource string in turn. An intent with no
            // action would throw here, because the code calls equals on it without a null check.
            if (intent.getAction().equals(activity.getResources().getString(R.string.actionMinimizePlayer))) {
                activity.attachPlaybackView();
            } else if (intent.getAction().equals(activity.getResources().getString(R.string.actionDisplayError))) {
                Bundle bundle = intent.getExtras();
                // The error text is read from the extra stored under the bundleKeyFrom resource
                // key. A missing or empty text shows nothing.
                String errorMsg = bundle.getString(context.getResources().getString(R.string.bundleKeyFrom));
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.showError(errorMsg);
                }
            } else if (intent.getAction().equals(activity.getResources().getString(R.string.actionShowPaywall))) {
                PaywallDialog paywallDialog = new PaywallDialog();
                // The dialog is shown through the activity's support fragment manager under the
                // tag "PaywallDialog".
                paywallDialog.show(activity.getSupportFragmentManager(), "PaywallDialog");
            }
        }
    }
}

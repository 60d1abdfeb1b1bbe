/*
 * Sends broadcast intents to the main activity by action name: one action minimises the player,
 * one shows an error taken from the extras, and one opens a paywall dialog. Action names and the
 * extras key come from string resources, so senders must build intents with the same resources.
 */
package tv.velrinia.androidbeta.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tv.velrinia.androidbeta.views.fragments.dialog.PaywallDialog;
import tv.velrinia.androidbetaapp.R;

class MainActivityBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainActivityBroadcastReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Intents whose action matches none of the three fall through and do nothing.
            if (intent.getAction().equals(activity.getResources().getString(R.string.actionMinimizePlayer))) {
                activity.minimizePlayer();
            } else if (intent.getAction().equals(activity.getResources().getString(R.string.actionDisplayError))) {
                String error = intent.getExtras().getString(
                        context.getResources().getString(R.string.bundleKeyFrom));
                // isEmpty covers both a missing extra (null) and an empty string, so blank errors
                // are never shown.
                if (!TextUtils.isEmpty(error)) {
                    activity.showError(error);
                }
            } else if (intent.getAction().equals(activity.getResources().getString(R.string.actionShowPaywall))) {
                PaywallDialog new_fragment = new PaywallDialog();
                // Each matching broadcast creates and shows a new dialog under the tag
                // PaywallDialog.
                new_fragment.show(activity.getSupportFragmentManager(), "PaywallDialog");
            }
        }
    }
}

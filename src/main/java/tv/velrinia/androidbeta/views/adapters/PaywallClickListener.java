/*
 * Opens a new PaywallDialog on each tap; FeedAdapter attaches it to the download button in place
 * of the download action when the user is locked.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.views.fragments.dialog.PaywallDialog;

/**
 * Listener class to call the PaywallDialog
 */
class PaywallClickListener implements View.OnClickListener {
    final FeedAdapter adapter;

    PaywallClickListener(FeedAdapter a) {
        adapter = a;
    }

    ///////////////////////////////////////////////////////////////////////
    // Callback Case: Paywall Dialog
    ///////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // create and launch a dialog
        PaywallDialog dialog = new PaywallDialog();
        // The adapter's activity must be an AppCompatActivity for this cast.
        dialog.show(((AppCompatActivity)adapter.activity).getSupportFragmentManager(), "PaywallDialog");
    }
}

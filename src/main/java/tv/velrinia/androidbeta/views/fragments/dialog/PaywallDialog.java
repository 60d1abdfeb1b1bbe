/*
 * Tells the user that a subscription is needed. The positive button opens ProfileAccountActivity
 * with the paywall flag set. Cancel has no listener, so it only closes the dialog.
 */
package tv.velrinia.androidbeta.views.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tv.velrinia.androidbeta.views.activity.ProfileAccountActivity;
import tv.velrinia.androidbetaapp.R;

/**
 * Tells the user the title needs a subscription; subscribing opens the paywall page.
 */
public class PaywallDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.choosePlan)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), ProfileAccountActivity.class);
                        // The extra is always true here; the flag under paywall_bundle_key tells
                        // ProfileAccountActivity that it was opened from this dialog.
                        intent.putExtra(getString(R.string.paywall_bundle_key), true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

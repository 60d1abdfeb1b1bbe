/*
 * Offers to share the app. Confirm sends the message text and the code or link as plain text
 * through the system chooser; cancel only closes the dialog.
 */
package tv.velrinia.androidbeta.views.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import tv.velrinia.androidbetaapp.R;

/**
 * Offers to share the app: the text (bundleKeyFrom) and the code or link (bundleKeyUrl) go to the
 * system share sheet.
 */
public class ShareAppDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String from = args.getString(getString(R.string.bundleKeyFrom));
        final String code = args.getString(getString(R.string.bundleKeyUrl));
        return new AlertDialog.Builder(getActivity())
                .setMessage(from)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        // Java string concatenation turns a missing value into the text "null": a
                        // message of "Join me" with no url sends "Join me null".
                        send.putExtra(Intent.EXTRA_TEXT, from + " " + code);
                        // Wrapping the intent in createChooser shows the picker each time, titled
                        // with the message text.
                        startActivity(Intent.createChooser(send, from));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

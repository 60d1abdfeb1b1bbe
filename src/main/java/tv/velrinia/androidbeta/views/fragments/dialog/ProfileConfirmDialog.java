/*
 * Builds a confirm AlertDialog from the arguments and reports the answer to the target fragment.
 * Confirm calls onDialogResult on a ConfirmDialogListener or, failing that, onDialogConfirmed on a
 * DialogResultListener. Cancel reaches only a ConfirmDialogListener, through onOfflineModeEntered.
 * Both calls pass the same type string. Without a target fragment set by the caller, either button
 * just closes the dialog.
 */
package tv.velrinia.androidbeta.views.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import tv.velrinia.androidbetaapp.R;

/**
 * Asks the profile screens to confirm: the text is bundleKeyFrom, the button BUTTON_KEY, and the
 * type in MESSAGE_KEY goes back to the target fragment.
 */
public class ProfileConfirmDialog extends DialogFragment {
    public static final String MESSAGE_KEY = "message";
    public static final String BUTTON_KEY = "button";
    /**
     * ARG_TITLE and ARG_BUTTON are the same keys as MESSAGE_KEY and BUTTON_KEY, so callers may use
     * either name.
     */
    public static final String ARG_TITLE = MESSAGE_KEY;
    public static final String ARG_BUTTON = BUTTON_KEY;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The type is final so that both button listeners can capture it; a missing key gives null
        // to the target.
        final String type = args.getString(MESSAGE_KEY);
        // When no button text is given, the positive button reads the ok string.
        String button = args.getString(BUTTON_KEY, getString(R.string.ok));
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(getString(R.string.bundleKeyFrom)))
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment target = getTargetFragment();
                        // Checking ConfirmDialogListener first means a target that implements both
                        // interfaces gets only onDialogResult.
                        if (target instanceof ConfirmDialogListener) {
                            ((ConfirmDialogListener) target).onDialogResult(type);
                        } else if (target instanceof DialogResultListener) {
                            ((DialogResultListener) target).onDialogConfirmed(type);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment target = getTargetFragment();
                        if (target instanceof ConfirmDialogListener) {
                            ((ConfirmDialogListener) target).onOfflineModeEntered(type);
                        }
                    }
                })
                .create();
    }
}

/*
 * Confirm-button handler for the web screen's info dialog: it closes the dialog, then notifies the
 * fragment's callback and then its login listener, each only if set.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class DialogDismissListener implements View.OnClickListener {

    final WebBrowserFragment fragment;

    final InfoConfirmDialog dialog;

    DialogDismissListener(WebBrowserFragment webBrowserFragment, InfoConfirmDialog infoConfirmDialog) {
        fragment = webBrowserFragment;
        dialog = infoConfirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (fragment.callback != null) {
            fragment.callback.onConfirm();
        }

        if (fragment.listener != null) {
            fragment.listener.onLoginSequenceComplete();
        }
    }
}

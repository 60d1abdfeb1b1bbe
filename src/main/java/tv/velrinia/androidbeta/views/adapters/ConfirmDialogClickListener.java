package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

/**
 * Confirm callback of the data preference dialog; starts playback and closes the dialog
 */
class ConfirmDialogClickListener implements View.OnClickListener {
    final ConfirmPlayClickListener parent;
    final View view;
    final InfoConfirmDialog dialog;

    ConfirmDialogClickListener(ConfirmPlayClickListener p, View v, InfoConfirmDialog d) {
        parent = p;
        view = v;
        dialog = d;
    }

    ///////////////////////////////////////////////////////////////////////
    // Callback Case: Data and Download Confirm Dialog
    ///////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View button) {
        // play the asset of the tapped tile, unless another playback is already loading
        if(!MediaJsonParser.isLoading) {
            parent.adapter.playFromDiscover(view, parent.feedItem, parent.video, parent.position);
        }
        dialog.dismiss();
    }
}

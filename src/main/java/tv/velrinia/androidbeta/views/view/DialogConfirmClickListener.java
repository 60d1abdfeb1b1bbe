/*
 * Handles the confirm button of the data-use dialog. It starts playback with the view that was
 * first clicked, unless loading has begun in the meantime.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class DialogConfirmClickListener implements View.OnClickListener {
    final ConfirmDialogClickListener parent;
    final View anchorView;
    final InfoConfirmDialog dialog;

    DialogConfirmClickListener(ConfirmDialogClickListener listener, View view, InfoConfirmDialog infoconfirmdialog) {
        parent = listener;
        anchorView = view;
        dialog = infoconfirmdialog;
    }

    @Override
    public void onClick(View view) {
        if(!MediaJsonParser.isLoading)
            parent.host.onPlayClick(anchorView);
        // The dialog is dismissed in both cases, so it closes even when play is skipped.
        dialog.dismiss();
    }
}

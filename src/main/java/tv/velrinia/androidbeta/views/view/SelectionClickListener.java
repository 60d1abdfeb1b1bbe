/*
 * Handles the confirm button of a download-choice dialog. It passes the list view's pending dialog
 * parameters to its download controller and clears them so they are used only once.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class SelectionClickListener implements View.OnClickListener {
    final DownloadableListView listView;
    final InfoConfirmDialog dialog;

    SelectionClickListener(DownloadableListView view, InfoConfirmDialog infoconfirmdialog) {
        listView = view;
        dialog = infoconfirmdialog;
    }

    @Override
    public void onClick(View view) {
        if (listView.dialogParams != null) {
            (listView.downloadController).onDialogResult(listView.dialogParams);
            listView.dialogParams = null;
        } else {
            // When there are no pending parameters, only a warning is logged.
            CoreManager.aLog().w("Selection Failed as dialogueParams is null ! Dev Bug !");
        }
        // The dialog is dismissed on both paths.
        dialog.dismiss();
    }
}

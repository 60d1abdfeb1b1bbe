/*
 * Confirm action for the title detail dialog. When dialogParams are pending, it hands them to
 * selectionHandler.onDialogResult and clears them, so a second click cannot reuse them. When none
 * are pending, it logs a warning instead. The dialog is dismissed in both cases.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class SelectionConfirmClickListener implements View.OnClickListener {

    final TabletTitleDetailFragment fragment;
    final InfoConfirmDialog dialog;

    SelectionConfirmClickListener(TabletTitleDetailFragment fragment, InfoConfirmDialog instance) {
        this.fragment = fragment;
        this.dialog = instance;
    }

    @Override
    public void onClick(View v) {
        if (fragment.dialogParams != null) {
            fragment.selectionHandler.onDialogResult(fragment.dialogParams);
            fragment.dialogParams = null;
        } else {
            CoreManager.aLog().w("Selection Failed as dialogueParams is null ! Dev Bug !");
        }
        dialog.dismiss();
    }
}

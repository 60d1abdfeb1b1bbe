/*
 * Cancel action for the title detail's confirmation dialog: it clears the fragment's pending
 * selection through cancelSelection and then dismisses the dialog.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class DismissDialogClickListener implements View.OnClickListener {

    final TabletTitleDetailFragment fragment;
    final InfoConfirmDialog dialog;

    DismissDialogClickListener(TabletTitleDetailFragment fragment, InfoConfirmDialog instance) {
        this.fragment = fragment;
        this.dialog = instance;
    }

    @Override
    public void onClick(View v) {
        fragment.cancelSelection();
        dialog.dismiss();
    }
}

/*
 * Clears the static InfoConfirmDialog.isShowing flag when run, so the share button responds again.
 */
package tv.velrinia.androidbeta.views.actions;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class ResetFlagRunnable implements Runnable {
    final BranchLinkCallback owner;

    ResetFlagRunnable(BranchLinkCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        InfoConfirmDialog.isShowing = false;
    }
}

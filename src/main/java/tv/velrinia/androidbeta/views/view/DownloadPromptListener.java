/*
 * The popup keeps the pending item and the presenter; this click only forwards and clears.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

/**
 * Confirm of the mobile-data download prompt: hands the pending request back to the presenter.
 */
class DownloadPromptListener implements View.OnClickListener {
    final TitleDetailPopup host;
    final InfoConfirmDialog dialog;

    DownloadPromptListener(TitleDetailPopup host, InfoConfirmDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (host.downloadPresenter != null && host.pendingDownloadItem != null) {
            host.downloadPresenter.onDialogResult(host.pendingDownloadItem);
        }
        // Cleared whether or not it was forwarded, so a later confirm cannot resend the same item.
        // The dialog closes in both cases.
        host.pendingDownloadItem = null;
        dialog.dismiss();
    }
}

/*
 * Handles clicks on the play control. A click does nothing while MediaJsonParser reports loading.
 * Otherwise it shows a no-internet dialog when there is no connection, or asks for confirmation
 * when data use is not allowed, or calls the popup's onPlayClick straight away. The confirmation
 * dialog gets two strings in its arguments and hands its confirm button to
 * DialogConfirmClickListener, which checks loading again before it plays.
 */
package tv.velrinia.androidbeta.views.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class ConfirmDialogClickListener implements View.OnClickListener {
    final TitleDetailPopup host;

    ConfirmDialogClickListener(TitleDetailPopup popup) {
        host = popup;
    }

    @Override
    public void onClick(View view) {
        if (!MediaJsonParser.isLoading) {
            if (AppUtils.isNetworkConnected(host.context)) {
                if (AppUtils.isDataAllowed(host.context)) {
                    host.onPlayClick(view);
                } else {
                    InfoConfirmDialog confirmDialog = new InfoConfirmDialog();
                    Bundle data = new Bundle();
                    data.putString(host.context.getString(R.string.bundleKeyFrom), host.context.getString(R.string.prefDataTitle));
                    data.putString(host.context.getString(R.string.bundleKeyType), host.context.getString(R.string.prefDataStreamDesc));
                    confirmDialog.setArguments(data);
                    // The clicked view is passed along so that onPlayClick gets the same view here
                    // as it does on the direct path.
                    confirmDialog.setConfirmClickListener(new DialogConfirmClickListener(this, view, confirmDialog));
                    confirmDialog.show(((AppCompatActivity) host.activity).getSupportFragmentManager(), "confirmDialog");
                }
            } else {
                // The no-internet dialog is built once and kept on the popup, so later offline
                // clicks show the same instance again.
                if (host.noInternetDialog == null) {
                    host.noInternetDialog = new InfoConfirmDialog();
                }
                host.noInternetDialog.show(((AppCompatActivity) host.activity).getSupportFragmentManager(), "noInternetDialog");
            }
        }
    }
}

/*
 * Shows or dismisses one progress dialog in response to messages with what 1 (show) or 2
 * (dismiss); any other value is ignored. Because it extends Handler through the implicit default
 * constructor, it must be created on a thread that has a Looper. Messages, and so the dialog, are
 * then handled on that thread.
 */
package tv.velrinia.androidbeta.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import tv.velrinia.androidbeta.data.RefreshCallback;

public class ProgressDialogHandler extends Handler {

    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = 2;

    private Context context;
    RefreshCallback listener;
    private boolean cancelable;
    private ProgressDialog progressDialog;

    public ProgressDialogHandler(Context con, RefreshCallback lis, boolean show) {
        context = con;
        listener = lis;
        // The constructor's show flag decides whether the user can cancel the dialog.
        cancelable = show;
    }

    private void showDialog() {
        // At most one dialog exists at a time: repeated show messages are ignored until a dismiss.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            if (cancelable) {
                progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next show message builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissDialog();
                break;
        }
    }

}

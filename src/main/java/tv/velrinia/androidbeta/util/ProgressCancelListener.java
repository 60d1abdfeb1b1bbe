/*
 * Forwards a cancel of the progress dialog to the handler's RefreshCallback. It is attached only
 * when the handler is cancelable, and then that listener must be non-null.
 */
package tv.velrinia.androidbeta.util;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final ProgressDialogHandler handler;

    ProgressCancelListener(ProgressDialogHandler h) {
        handler = h;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.listener.onCancel();
    }

}

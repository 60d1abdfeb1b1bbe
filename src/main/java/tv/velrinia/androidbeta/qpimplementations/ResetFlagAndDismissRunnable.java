/*
 * Clears MediaJsonParser.isLoading and closes the host's loading dialog if it is showing; the flag
 * is cleared even when no dialog exists.
 */
package tv.velrinia.androidbeta.qpimplementations;

import tv.velrinia.androidbeta.util.MediaJsonParser;

class ResetFlagAndDismissRunnable implements Runnable {
    final VstbLibraryManager host;

    ResetFlagAndDismissRunnable(VstbLibraryManager host) {
        this.host = host;
    }

    @Override
    public void run() {
        MediaJsonParser.isLoading = false;
        if (this.host.loadingDialog != null && this.host.loadingDialog.isShowing()) {
            this.host.loadingDialog.dismiss();
        }
    }
}

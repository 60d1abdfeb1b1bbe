/*
 * When run after a delayed post from playMediaAsset, clears the global MediaJsonParser loading
 * flag.
 */
package tv.velrinia.androidbeta.qpimplementations;

import tv.velrinia.androidbeta.util.MediaJsonParser;

class ResetFlagRunnable implements Runnable {
    final VstbLibraryManager vstbLibraryManager;

    ResetFlagRunnable(VstbLibraryManager vstbLibraryManager) {
        this.vstbLibraryManager = vstbLibraryManager;
    }

    @Override
    public void run() {
        MediaJsonParser.isLoading = false;
    }
}

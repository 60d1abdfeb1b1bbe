package tv.velrinia.androidbeta.qpimplementations;

import tv.velrinia.androidbeta.util.MediaJsonParser;

/**
 * Clears the shared MediaJsonParser.isLoading flag when run on a handler.
 */
class ResetFlagRunnable2 implements Runnable {
    final VstbLibraryManager host;

    ResetFlagRunnable2(VstbLibraryManager host) {
        this.host = host;
    }

    @Override
    public void run() {
        MediaJsonParser.isLoading = false;
    }
}

/*
 * Tells the host's StartupListener that startup succeeded, when run from the main handler. The
 * listener is looked up at run time, and a missing listener only produces a log line.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.core.config.exposed.CoreManager;

class StartupSuccessRunnable implements Runnable {
    final LibraryStartupListener owner;
    final VstbLibraryManager host;

    StartupSuccessRunnable(LibraryStartupListener owner, VstbLibraryManager host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void run() {
        StartupListener cacheListener = this.host.getListener();
        if (cacheListener != null) {
            cacheListener.onSuccess();
        } else {
            CoreManager.aLog().d("startup listener null :/", new Object[0]);
        }
    }
}

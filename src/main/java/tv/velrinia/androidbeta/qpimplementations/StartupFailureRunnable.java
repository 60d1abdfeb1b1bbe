/*
 * Delivers a startup error to the host's StartupListener when run from the main handler. The
 * listener is fetched at run time, so one set after posting still gets the call; if none is set,
 * only a log line is written. The error is passed on as received, including null.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;

class StartupFailureRunnable implements Runnable {
    final VstbLibraryManager host;
    final ErrorInfo error;
    final LibraryStartupListener owner;

    StartupFailureRunnable(LibraryStartupListener owner, VstbLibraryManager host, ErrorInfo error) {
        this.owner = owner;
        this.host = host;
        this.error = error;
    }

    @Override
    public void run() {
        StartupListener cacheListener = this.host.getListener();
        if (cacheListener != null) {
            cacheListener.onFailure(this.error);
        } else {
            CoreManager.aLog().d("startup listener null :/", new Object[0]);
        }
    }
}

/*
 * Receives the result of the plugin loading started in ServiceStartedRunnable. Success posts
 * InitServiceTask to the serial queue to finish startup. Failure stops the service, resets the
 * state to NotRunning and reports the load error as a startup failure.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.library.State;

/** @hide */
class PluginsLoadedListener implements FutureListener<Void> {

    final LibraryManager manager;
    final ServiceStartedRunnable outer;

    PluginsLoadedListener(final ServiceStartedRunnable pOuter, final LibraryManager pManager) {
        super();
        outer = pOuter;
        manager = pManager;
    }

    public void onSuccess(final Object pKey, final Void pObj) throws Exception {
        // continue on the serial thread
        final LibraryManager theInstance = LibraryManager.getInstance();
        theInstance.poster.post(new InitServiceTask(this, this));
    }

    public void onError(final Object pKey, final ErrorInfo pException) {
        ErrorInfo error;
        error = pException;
        {
            // The service was started before plugins were loaded, so it has to be stopped here
            // before the state goes back to NotRunning.
            manager.stopService();
            manager.setState(State.NotRunning);
            if (manager.internalListeners != null) {
                manager.internalListeners.onStartupFailure(error);
            }
        }
    }
}

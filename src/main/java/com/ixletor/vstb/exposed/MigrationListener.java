/*
 * Continues startup after the migration that StartRunnable began. Success notifies listeners and
 * posts ServiceStartRunnable with the same configuration. An error returns the manager to
 * NotRunning and reports a startup failure.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.hidden.extensions.MigrationOperationListener;

/** @hide */
class MigrationListener implements MigrationOperationListener{
    final LibraryConfiguration configuration;
    final LibraryManager manager;

    MigrationListener(final LibraryManager pManager, final LibraryConfiguration pConfiguration){
        manager = pManager;
        configuration = pConfiguration;
    }

    public void onMigrationSucceeded() {
        manager.internalListeners.onLibraryMigrationComplete();
        // Posting rather than calling directly keeps the service start on the serial queue;
        // ServiceStartRunnable requires the state to still be NotRunning.
        manager.poster.post(new ServiceStartRunnable(manager, manager, configuration));
    }

    public void onMigrationError(ErrorInfo pErrorInfo) {
        manager.setState(State.NotRunning);
        if (manager.internalListeners != null) {
            manager.internalListeners.onStartupFailure(pErrorInfo);
        }
    }
}

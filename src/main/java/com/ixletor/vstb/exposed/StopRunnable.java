/*
 * Carries out LibraryManager.stop on the serial queue. Associating, Associated and any state not
 * listed move to Stopping and ask the service to stop. NotRunning, PreAssociating and a repeated
 * Stopping are ignored with a warning. Stop completion is reported later by
 * InternalServiceListenerImpl.onServiceDestroyed.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.model.library.State;

/** @hide */
class StopRunnable extends WeakRunnable<LibraryManager> {

    final LibraryManager manager;

    StopRunnable(final LibraryManager pManager, final LibraryManager pImplementation) {
        super(pImplementation);
        manager = pManager;
    }

    protected void safeRun(final LibraryManager pManager) {
        final State fromState = pManager.getState();
        new StringBuilder("State=").append(fromState);
        switch (fromState) {
            case NotRunning: {
                CoreManager.aLog().w("Library Manager has already been stopped, ignored!");
                break;
            }
            case PreAssociating: {
                // The stop that handleAssociationFailure requests after a failed startup
                // association arrives while the state is Associating, so this branch does not
                // block it.
                CoreManager.aLog().w("Library Manager cannot stop while starting, ignored!");
                break;
            }
            case Associating:
            case Associated: {
                pManager.setState(State.Stopping);
                // stopService does nothing when no service reference is held.
                pManager.stopService();
                break;
            }
            case Stopping: {
                CoreManager.aLog().w("Library Manager duplicated call, ignored!");
                break;
            }
            default:
                pManager.setState(State.Stopping);
                pManager.stopService();
                break;
        }
    }
}

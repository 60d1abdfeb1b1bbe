/*
 * Carries out LibraryManager.start on the serial queue, acting on the state it finds. From
 * NotRunning it stores the pending association and allows network requests only for an Online
 * association. It then records whether the stored library version is older than the current one
 * and saves the current version. Finally it either runs a required migration or posts
 * ServiceStartRunnable directly. Start requests during startup are ignored with a warning, while
 * those during a re-association or a stop are reported as startup failures.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.PreferenceStore;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.hidden.extensions.ILibraryFactory;
import com.ixletor.vstb.hidden.extensions.IMigrationOperation;

/** @hide */
class StartRunnable extends WeakRunnable<LibraryManager> {

    final Association association;
    final LibraryManager manager;
    final LibraryConfiguration configuration;

    StartRunnable(final LibraryManager pManager, final LibraryManager pImplementation, final Association pAssociation, final LibraryConfiguration pConfig){
        super(pImplementation);
        this.association = pAssociation;
        this.configuration = pConfig;
        manager = pManager;
    }
    
    protected void safeRun(LibraryManager manager) {
        final State fromState = manager.getState();
        new StringBuilder("start library manager from state:").append(fromState).append(" association: ").append(association);
        ErrorInfo error;
        switch (fromState) {
            case NotRunning:
                // pendingAssociation is associated later by InitServiceTask, once the service and
                // plugins are up.
                manager.pendingAssociation = association;
                boolean allowNetworkRequests = manager.pendingAssociation.getMode() == Mode.Online ? true : false;
                CoreManager.aNetworkManager().getNetworkConfiguration().setAllowNetworkRequests(allowNetworkRequests);

                PreferenceStore theStore = new PreferenceStore();
                String theVersion = theStore.getPrimaryString();
                if (theVersion == null) {
                    theVersion = "0.0.0.0";
                }
                final String theCurrentVersion = LibraryManager.getVersion();
                if (LibraryManager.getVersionSequence(theVersion) < LibraryManager.getVersionSequence(theCurrentVersion)) {
                    // Only ever set to true here; performAssociate passes it to the login process.
                    manager.upgradeRequired = true;
                }
                // The current version is saved before migration or service start, so the next
                // start compares against it even if this start later fails.
                new PreferenceStore().setPrimaryString(LibraryManager.getVersion());

                final ILibraryFactory theLibraryFactory = LibraryManager.createLibraryFactory(configuration);
                final IMigrationOperation theMigrationOperation = theLibraryFactory.getLibraryOperationsFactory().createMigrationOperation();
                // A null migration operation, or one that reports no migration is required, skips
                // straight to the service start.
                if (theMigrationOperation != null && theMigrationOperation.isMigrationRequired()) {
                    manager.internalListeners.onLibraryMigrationStarted();
                    theMigrationOperation.startMigration(new MigrationListener( manager, configuration));
                } else {
                    manager.poster.post(new ServiceStartRunnable(manager, manager, configuration));
                }
                break;
            case Associating:
                // previousState Associated means a re-association is in progress after a completed
                // startup, so the new start request is rejected.
                if (manager.previousState == State.Associated) {
                    error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE).setErrorDescription("Library manager has already started and the association is on-going").build();
                    {
                        manager.setState(State.NotRunning);
                        if (manager.internalListeners != null) {
                            manager.internalListeners.onStartupFailure(error);
                        }
                    }
                } else {
                    // Otherwise the Associating state belongs to the startup association itself,
                    // so the request is ignored.
                    CoreManager.aLog().w("Library manager has not finished start in Associating state, ignored!");
                }
                break;
            case PreAssociating:
                CoreManager.aLog().w("Library manager stay in Starting state, has not finished startup,  ignored!");
                break;
            case Stopping:
                error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE).setErrorDescription("Library manager has not finished stopping, please try again later.").build();
                {
                    manager.setState(State.NotRunning);
                    if (manager.internalListeners != null) {
                        manager.internalListeners.onStartupFailure(error);
                    }   
                }
                break;
            // Associated and any other state not listed above fall through to here and are ignored
            // without a message.
            default:
        }
    }
}

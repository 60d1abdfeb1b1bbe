/*
 * Runs one association request on the library manager's serial queue, acting on the LibraryManager
 * that WeakRunnable passes into safeRun. A null association is reported as a failure straight
 * away, and an association equal to the current one does nothing. Any other association is
 * accepted only from PreAssociating or Associated. In that case it records the prior state, moves
 * to Associating and hands off to performAssociate, whose login result later reaches
 * onAssociationSuccess or handleAssociationFailure.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.State;

/** @hide */
class AssociateRunnable extends WeakRunnable<LibraryManager> {

    final Association association;
    final LibraryManager manager;

    /**
     * pManager is kept as a field, while pImplementation goes to WeakRunnable, which supplies the
     * manager passed to safeRun; LibraryManager.associate passes the same instance for both.
     */
    AssociateRunnable(final LibraryManager pManager, final LibraryManager pImplementation, final Association pAssociation) {
        super(pImplementation);
        manager = pManager;
        association = pAssociation;
    }

    public void safeRun(final LibraryManager pManager) {
        if (association == null) {
            final ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION)
                    .setErrorDescription("Library Manager cannot associate with invalid parameter:" + association).build();
            // handleAssociationFailure returns early for a null association and only notifies
            // listeners, so this path neither checks nor changes the state.
            pManager.handleAssociationFailure(association, error);
        } else if (association.equals(pManager.association)) {
            // already associated with the same user and mode, nothing to do
        } else {
            final State fromState = pManager.getState();
            if (fromState == State.PreAssociating || fromState == State.Associated) {
                // previousState must be set before performAssociate, because
                // handleAssociationFailure and onAssociationSuccess read it to tell a startup
                // association (PreAssociating) from a later re-association (Associated).
                pManager.previousState = fromState;
                pManager.setState(State.Associating);
                pManager.performAssociate(association);
            } else {
                // Any other state, such as NotRunning or Stopping, is reported as
                // LIBRARY_INVALID_STATE.
                final ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE).setErrorDescription(
                        "Fail to associate Library Manager in wrong state=" + fromState + ", the state should be Started/Associated. Ignored! association is"
                                + association.toString()).build();
                pManager.handleAssociationFailure(association, error);
            }
        }
    }

}

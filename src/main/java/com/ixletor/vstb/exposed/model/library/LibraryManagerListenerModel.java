package com.ixletor.vstb.exposed.model.library;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;

import java.util.List;

/**
 * Model of the listener for {@link com.ixletor.vstb.exposed.library.LibraryManager} events.
 */
public class LibraryManagerListenerModel<T extends LibraryManagerListener> extends ListenerModel<T> implements LibraryManagerListener {
    public LibraryManagerListenerModel(){

    }

    public LibraryManagerListenerModel(Postable delivery) {
        super(delivery);
    }

    @Override
    public void onStartupSuccess() {
        // The listener list is read when the posted runnable runs, not when the event fires, so it
        // notifies whoever is registered at delivery time.
        post(new Runnable() {
            @Override
            public void run() {

                for (LibraryManagerListener listener : getListeners()) {
                    listener.onStartupSuccess();
                }

            }
        });
    }

    @Override
    public void onStartupFailure(final ErrorInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LibraryManagerListener listener : getListeners()) {
                    listener.onStartupFailure(info);
                }
            }
        });
    }

    @Override
    public void onAssociationSuccess(final Association association) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LibraryManagerListener listener : getListeners()) {
                    listener.onAssociationSuccess(association);
                }
            }
        });
    }

    @Override
    public void onAssociationFailure(final Association association, final ErrorInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LibraryManagerListener listener : getListeners()) {
                    listener.onAssociationFailure(association, info);
                }
            }
        });
    }

    @Override
    public void onNewVersionAvailable(final VersionUpgradeInformation versionUpgradeInformation) {
        post(new Runnable() {
            @Override
            public void run() {
                for (LibraryManagerListener listener : getListeners()) {
                    listener.onNewVersionAvailable(versionUpgradeInformation);
                }
            }
        });
    }

    @Override
    public void onLibraryMigrationStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                for (LibraryManagerListener listener : getListeners()) {
                    listener.onLibraryMigrationStarted();
                }
            }
        });
    }

    @Override
    public void onLibraryMigrationComplete() {
        post(new Runnable() {
            @Override
            public void run() {
                for (LibraryManagerListener listener : getListeners()) {
                    listener.onLibraryMigrationComplete();
                }
            }
        });
    }

    /**
     * Unlike the other events, stop is not posted. It runs on the calling thread before this
     * method returns.
     */
    @Override
    public void onStopComplete() {

        /*
         * Safety in case no listener is registered to receive the stop callback.
         */
        if(getListeners().size() > 0){
            // With no listeners registered, nothing is notified at all, not even nested models.
            notifyStopRecursively(this);
        }
    }

    /**
     * To complete the call to {@link #onStopComplete()} and keep a proper nesting of the listener models, we have to make
     * sure to ripple the stop call so tht inside {@link ListenerModel} can complete properly.
     * This could happen if an {@link com.ixletor.vstb.exposed.library.LibraryManager.LibraryManagerListener} is only
     * registered to an inner {@link ListenerModel}.
     */
    private void notifyStopRecursively(LibraryManagerListener listener){

        // Walks nested models depth first. A model that has listeners passes the stop down to them
        // instead of being called itself, and only leaves and empty models get onStopComplete. The
        // nesting must not contain a cycle, or this recursion never ends.
        if(listener instanceof ListenerModel){
            // The cast is unchecked. Every listener of a nested model must implement
            // LibraryManagerListener, or the loop below fails with ClassCastException.
            List<LibraryManagerListener> subListeners = (List<LibraryManagerListener>) (((ListenerModel) listener).getListeners());

            if(subListeners.size() > 0){
                for(LibraryManagerListener subListener : subListeners){
                    /*
                       We recursively notify stop.
                     */
                    notifyStopRecursively(subListener);
                }

            } else{
                /*
                    We have reach a listener model that does not have any listener. Complete stop.
                 */
                listener.onStopComplete();
            }

        } else{
            /*
                Standard listener, complete stop.
             */
            listener.onStopComplete();
        }
    }
}

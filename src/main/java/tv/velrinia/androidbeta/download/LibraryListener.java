/*
 * Forwards library manager lifecycle events to DownloadManager. Startup success and association
 * success call onUserAssociated, while startup failure and stop completion call onUserDissociated.
 * Migration, association failure and version events are ignored. Every forwarding handler first
 * checks that the manager has not been collected.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListener;

import java.lang.ref.WeakReference;

class LibraryListener implements LibraryManagerListener {


    // Holds the manager only weakly
    private final WeakReference<DownloadManager> managerRef;

    /**
     * Constructor initializes the Download Manager Weak Reference
     * @param manager -- Manager Instance
     */
    LibraryListener(DownloadManager manager) {
        // Null is rejected up front, so a null from getManager only means the manager was
        // collected.
        if (manager == null) {
            throw new IllegalArgumentException("manager cannot be null!");
        } else {
            managerRef = new WeakReference<DownloadManager>(manager);
        }
    }

    /**
     * @return current Manager, or null once it has been collected
     */
    DownloadManager getManager() {
        return managerRef.get();
    }


    @Override
    public void onLibraryMigrationStarted() {
    }

    @Override
    public void onLibraryMigrationComplete() {
    }

    @Override
    public void onStartupSuccess() {
        DownloadManager mManager = getManager();
        if (mManager != null) {
            mManager.onUserAssociated();
        }
    }

    @Override
    public void onStartupFailure(ErrorInfo errorInfo) {
        // Startup failure is treated like a stop; the ErrorInfo is not passed on.
        DownloadManager mManager = getManager();
        if (mManager != null) {
            mManager.onUserDissociated();
        }
    }

    @Override
    public void onStopComplete() {
        DownloadManager mManager = getManager();
        if (mManager != null) {
            mManager.onUserDissociated();
        }
    }

    @Override
    public void onAssociationSuccess(Association association) {
        // Association success reports the same event as startup success.
        DownloadManager mManager = getManager();
        if (mManager != null) {
            mManager.onUserAssociated();
        }
    }

    /**
     * Association failure leaves the manager's association state unchanged.
     */
    @Override
    public void onAssociationFailure(Association association, ErrorInfo errorInfo) {
        // DO NOTHING
    }

    @Override
    public void onNewVersionAvailable(VersionUpgradeInformation versionUpgradeInformation) {

    }
}

package com.ixletor.vstb.exposed.model.library;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;

/**
 * Callbacks for the library manager lifecycle: startup, association, version upgrade, migration
 * and stop. LibraryManagerListenerModel implements this interface too, so a model can be
 * registered inside another model and events pass down through the nesting.
 */
public interface LibraryManagerListener {

    /** Called when the {@link LibraryManager} successfully completed the startup procedure
     */
    void onStartupSuccess();

    /** Called when the {@link LibraryManager} failed completed the startup procedure
     * @param error failure description
     */
    void onStartupFailure(ErrorInfo error);

    /** Called then the {@link LibraryManager} associated to a new user / mode.
     * @param association new user / mode
     */
    void onAssociationSuccess(Association association);

    /**
     * Called then the {@link LibraryManager} failed to to associate to a new user / mode.
     * @param association new user / mode
     */
    void onAssociationFailure(Association association, ErrorInfo error);

    /**
     * Called when the application version is different from the library version.
     * @param versionUpgradeInformation Provided version upgrade information.
     */
    void onNewVersionAvailable(VersionUpgradeInformation versionUpgradeInformation);

    /**
     * Called when library migration starts.
     */
    void onLibraryMigrationStarted();

    /**
     * Called when library migration completes.
     */
    void onLibraryMigrationComplete();

    /** Called then the {@link LibraryManager} stopped successfully since the application is exiting
     */
    void onStopComplete();
}

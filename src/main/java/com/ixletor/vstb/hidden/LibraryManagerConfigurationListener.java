/*
 * Ties user location setup to the library manager lifecycle. On successful startup it applies any
 * USER_LOCATION already in the runtime configuration, then registers a
 * LibraryConfigurationListener for later changes. On stop it unregisters that same listener.
 */
package com.ixletor.vstb.hidden;

import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListenerModel;

/**
 * This is a hidden listener to monitor the library manager and setup the application configuration based off it
 *
 */
public class LibraryManagerConfigurationListener extends LibraryManagerListenerModel
{
    /**
     * Held as a single instance so that onStopComplete removes exactly the listener that
     * onStartupSuccess added.
     */
    private final  LibraryConfigurationListener configurationListener = new LibraryConfigurationListener();

    @Override
    public void onStartupSuccess()
    {
        final LibraryConfiguration libraryConfiguration = LibraryManager.getInstance().getConfiguration();

        final ReverseGeoLocation userLocation = ReverseGeoLocation.newInstanceFromObject(libraryConfiguration.getRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_LOCATION));
        // A null result is skipped without logging here, whereas LibraryConfigurationListener logs
        // a warning for a null location.
        if (userLocation != null) {
            LibraryManager
                    .getInstance()
                    .getCore()
                    .getLocationManager()
                    .setUserProvidedLocationCoordinates(userLocation.getCoordinates());
        }

        // Registered only after a successful startup, so later USER_LOCATION changes then reach
        // the core through applyUserLocation.
        libraryConfiguration.addListener(configurationListener);
    }

    @Override
    public void onStopComplete()
    {
        LibraryManager
                .getInstance()
                .getConfiguration()
                .removeListener(configurationListener);
    }
}

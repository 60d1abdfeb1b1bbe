/*
 * Receives a location manager's events. MockLocationManager fires the start, stop and
 * location-update events through its listener model, from startBackgroundLocationMonitor,
 * stopBackgroundLocationMonitor and forceLocationRefresh.
 */
package com.ixletor.core.config.exposed.location;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Events of a location manager.
 */
public interface LocationManagerListener {

    void onBackgroundLocationManagerStarted();

    void onBackgroundLocationManagerStopped();

    void onStatusChanged(LocationManagerStatus locationManagerStatus, LocationManagerAuthorization locationManagerAuthorization);

    void onGeoAuthChanged(GeoAuthorizationStatus authStatus);

    void onLocationUpdated(Coordinates coordinates, ReverseGeoLocation reverseGeoLocation);

    void onLocationUpdateError(ErrorInfo errorInfo);
}

/*
 * Declares what callers can ask of a location manager: fixes and their reverse-geo countries, the
 * provider and country permission states, and tunable refresh, cache and mock-location settings.
 * It also covers starting and stopping background monitoring, forcing a refresh, and listener
 * registration. MockLocationManager is the implementation shown.
 */
package com.ixletor.core.config.exposed.location;

/**
 * Location manager of the core: background monitoring, cached fixes and their countries, and
 * whether the current country permits the service.
 */
public interface ILocationManager {

    boolean hasLocationProvidersEnabled();

    Coordinates getLastKnownLocation();

    Coordinates getCachedLocation();

    ReverseGeoLocation getLastKnownReverseGeoLocation();

    ReverseGeoLocation getCachedReverseGeoLocation();

    LocationManagerAuthorization getAuthorization();

    GeoAuthorizationStatus getGeoAuthorization();

    LocationManagerStatus getStatus();

    long getRefreshInterval();

    void setRefreshInterval(long refreshIntervalMillis);

    long getCacheLifetime();

    void setCacheLifetime(long cacheLifetime);

    void setServerRoamingCheck(ServerRoamingCheck serverRoamingCheck);

    void setCountryRestrictions(CountryRestrictions countryRestrictions);

    boolean isMockLocationAllowed();

    void setMockLocationAllowed(boolean allow);

    void setUserProvidedLocationCoordinates(Coordinates userProvidedCoordinates);

    void startBackgroundLocationMonitor();

    void stopBackgroundLocationMonitor();

    void forceLocationRefresh();

    /**
     * Registered listeners receive the LocationManagerListener events; MockLocationManager fires
     * start, stop and update events from its own start, stop and forceLocationRefresh calls.
     */
    void registerListener(LocationManagerListener listener);

    void unregisterListener(LocationManagerListener listener);

    boolean isDeviceWideMockLocationEnabled();

    void checkRoamingPermissions();

    void shutdown();
}

/*
 * Keeps only in-memory state. The coordinates a caller sets drive provider availability, both
 * location getters and the reverse-geo answers. Authorization and geo-authorization are fixed to
 * permitted values. Start, stop and shutdown move the status between Active, Available and
 * NotInitialized, and start, stop and forced refresh tell the listeners registered in the shared
 * listener model. Refresh interval, cache lifetime and the mock-location flag are stored and
 * returned but affect nothing else here, and roaming checks and country restrictions are ignored.
 */
package com.ixletor.core.config.exposed.mockimpl;

import com.ixletor.core.config.exposed.location.Coordinates;
import com.ixletor.core.config.exposed.location.CountryRestrictions;
import com.ixletor.core.config.exposed.location.GeoAuthorizationStatus;
import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.location.LocationManagerAuthorization;
import com.ixletor.core.config.exposed.location.LocationManagerListener;
import com.ixletor.core.config.exposed.location.LocationManagerListenerModel;
import com.ixletor.core.config.exposed.location.LocationManagerStatus;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.core.config.exposed.location.ServerRoamingCheck;

/**
 * Location manager of the MockCore: no location services, only the coordinates a caller provides;
 * monitoring changes the status and tells the listeners at once.
 */
public class MockLocationManager implements ILocationManager {

    private final LocationManagerListenerModel mListeners = new LocationManagerListenerModel();
    /**
     * Starts as Available. Only shutdown sets NotInitialized, and a later start or stop still
     * overwrites it.
     */
    private LocationManagerStatus mStatus = LocationManagerStatus.Available;
    /**
     * Null until setUserProvidedLocationCoordinates. While it is null, providers report disabled
     * and every location and reverse-geo getter returns null.
     */
    private Coordinates mCoordinates;
    private long mRefreshInterval;
    private long mCacheLifetime;
    private boolean mMockLocationAllowed;

    @Override
    public boolean hasLocationProvidersEnabled() {
        return mCoordinates != null;
    }

    @Override
    public Coordinates getLastKnownLocation() {
        return mCoordinates;
    }

    @Override
    public Coordinates getCachedLocation() {
        return mCoordinates;
    }

    @Override
    public ReverseGeoLocation getLastKnownReverseGeoLocation() {
        // Each call builds a new ReverseGeoLocation from the coordinates; null coordinates give
        // null without calling the factory.
        return mCoordinates != null ? ReverseGeoLocation.newInstanceFromCoordinates(mCoordinates) : null;
    }

    @Override
    public ReverseGeoLocation getCachedReverseGeoLocation() {
        // There is no separate cache, so this gives the same answer as the last-known getter.
        return getLastKnownReverseGeoLocation();
    }

    @Override
    public LocationManagerAuthorization getAuthorization() {
        return LocationManagerAuthorization.Authorized;
    }

    @Override
    public GeoAuthorizationStatus getGeoAuthorization() {
        return GeoAuthorizationStatus.GeoAllowed;
    }

    @Override
    public LocationManagerStatus getStatus() {
        return mStatus;
    }

    @Override
    public long getRefreshInterval() {
        return mRefreshInterval;
    }

    @Override
    public void setRefreshInterval(long refreshIntervalMillis) {
        mRefreshInterval = refreshIntervalMillis;
    }

    @Override
    public long getCacheLifetime() {
        return mCacheLifetime;
    }

    @Override
    public void setCacheLifetime(long cacheLifetime) {
        mCacheLifetime = cacheLifetime;
    }

    @Override
    public void setServerRoamingCheck(ServerRoamingCheck serverRoamingCheck) {
    }

    @Override
    public void setCountryRestrictions(CountryRestrictions countryRestrictions) {
    }

    @Override
    public boolean isMockLocationAllowed() {
        return mMockLocationAllowed;
    }

    @Override
    public void setMockLocationAllowed(boolean allow) {
        mMockLocationAllowed = allow;
    }

    @Override
    public void setUserProvidedLocationCoordinates(Coordinates userProvidedCoordinates) {
        // Null is accepted and puts the manager back into the no-location state.
        mCoordinates = userProvidedCoordinates;
    }

    @Override
    public void startBackgroundLocationMonitor() {
        mStatus = LocationManagerStatus.Active;
        // The status changes before listeners are told, so a listener calling getStatus sees
        // Active.
        mListeners.onBackgroundLocationManagerStarted();
    }

    @Override
    public void stopBackgroundLocationMonitor() {
        mStatus = LocationManagerStatus.Available;
        // As in start, the status is Available before listeners hear of the stop.
        mListeners.onBackgroundLocationManagerStopped();
    }

    @Override
    public void forceLocationRefresh() {
        // Fires even when no coordinates are set, passing null for both arguments.
        mListeners.onLocationUpdated(mCoordinates, getLastKnownReverseGeoLocation());
    }

    @Override
    public void registerListener(LocationManagerListener listener) {
        mListeners.addListener(listener);
    }

    @Override
    public void unregisterListener(LocationManagerListener listener) {
        mListeners.removeListener(listener);
    }

    @Override
    public boolean isDeviceWideMockLocationEnabled() {
        // Fixed at false; mMockLocationAllowed has no effect on it.
        return false;
    }

    @Override
    public void checkRoamingPermissions() {
    }

    @Override
    public void shutdown() {
        mStatus = LocationManagerStatus.NotInitialized;
        // Listeners are dropped, so later start, stop or refresh calls reach only listeners
        // registered after shutdown.
        mListeners.removeAllListeners();
    }
}

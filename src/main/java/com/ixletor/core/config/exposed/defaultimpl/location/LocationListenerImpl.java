package com.ixletor.core.config.exposed.defaultimpl.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.location.LocationManagerAuthorization;
import com.ixletor.core.config.exposed.location.LocationMode;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Every callback does nothing once the weakly held manager has been collected.
 */
final class LocationListenerImpl implements LocationListener {
    private final WeakReference<LocationManager> mReference;

    LocationListenerImpl(LocationManager locationManager) {
        mReference = new WeakReference<>(locationManager);
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationManager locationManager = mReference.get();
        if (locationManager == null) {
            CoreManager.aLog().w("Reference to Location Manager is null");
            return;
        }

        //check that new location is not current mocked location
        locationManager.executeOnLocationChanged(location);

        // A fix ends frequent mode. The restart uses the default interval and sends a new request
        // at once, because startMonitor schedules with no delay.
        if (locationManager.isFrequentlyUpdating()) {
            // stop the timer and resume the timer with normal refresh interval time
            locationManager.stopMonitor();
            locationManager.setNormalLocationUpdates();

            locationManager.startMonitor();
        }

        // One fix is enough; the remaining single requests on other providers are cancelled.
        locationManager.removeLocationCallback();
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        LocationManager locationManager = mReference.get();
        if (locationManager == null) {
            CoreManager.aLog().w("Reference to Location Manager is null");
            return;
        }

        locationManager.handleStatusChanged(provider, status);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        LocationManager locationManager = mReference.get();
        if (locationManager == null) {
            CoreManager.aLog().w("Reference to Location Manager is null");
            return;
        }

        // if the Location setting turned on after it was turned off by Restricted (or the application is re-opened),
        // then turned on to Authorized to re-use locationManager
        if (locationManager.getMode() == LocationMode.Fine) {
            if (provider.equals(android.location.LocationManager.GPS_PROVIDER) || provider.equals(
                    android.location.LocationManager.PASSIVE_PROVIDER)) {
                locationManager.setAuthorizationStatus(LocationManagerAuthorization.Authorized);
            }
        }
        else if (locationManager.getMode() == LocationMode.Coarse) {
            if (provider.equals(android.location.LocationManager.NETWORK_PROVIDER)) {
                locationManager.setAuthorizationStatus(LocationManagerAuthorization.Authorized);
            }
        }
        // Listeners are notified even when the authorization did not change.
        locationManager.mCallbackListeners.onStatusChanged(locationManager.mLocationStatus, // throw stat update
                locationManager.mLocationAuthorizationStatus);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        LocationManager locationManager = mReference.get();
        if (locationManager == null) {
            CoreManager.aLog().w("Reference to Location Manager is null");
            return;
        }

        if (locationManager.mLocationManager != null) {

            // getting all location providers that have been enabled
            List<String> providers = locationManager.mLocationManager.getProviders(true);

            // This stays true only when no enabled provider suits the current mode; the loop can only set it
            // false.
            boolean availableProvider = true;
            LocationManagerAuthorization savedLocationAuthorization = locationManager.mLocationAuthorizationStatus;
            // check if there is available provider that can be found from the providers
            for (String s : providers) {
                if (locationManager.getMode() == LocationMode.Fine) {
                    if (s.equals(android.location.LocationManager.GPS_PROVIDER) || s.equals(
                            android.location.LocationManager.PASSIVE_PROVIDER)) {
                        availableProvider = false;
                        break;
                    }
                }
                else if (locationManager.getMode() == LocationMode.Coarse) {
                    if (s.equals(android.location.LocationManager.NETWORK_PROVIDER)) {
                        availableProvider = false;
                        break;
                    }
                }
            }

            if (availableProvider && savedLocationAuthorization != LocationManagerAuthorization.Restricted) {
                // no usable provider is left, so set the authorization status to Restricted
                locationManager.setAuthorizationStatus(LocationManagerAuthorization.Restricted);
                locationManager.mCallbackListeners.onStatusChanged(locationManager.mLocationStatus,
                        locationManager.mLocationAuthorizationStatus);
            }
        }
        else { // Theoretically, locationManager should not be null.
            locationManager.setAuthorizationStatus(LocationManagerAuthorization.Restricted);
            locationManager.mCallbackListeners.onStatusChanged(locationManager.mLocationStatus,
                    locationManager.mLocationAuthorizationStatus);
        }
    }
}

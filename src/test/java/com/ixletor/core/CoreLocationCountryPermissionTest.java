/*
 * Feeds a simulated GPS fix to the default LocationManager, with the network country set to "sg"
 * through the TelephonyManager shadow. The test then checks that the country restrictions decide
 * the geo authorization. Authorization changes are computed on a worker thread and announced to
 * listeners through the main looper. For that reason the tests poll the manager's state and idle
 * the main looper before checking what the listener recorded. A second test checks that the
 * network country alone decides the authorization when there is no location fix.
 */
package com.ixletor.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.ixletor.core.config.exposed.defaultimpl.location.LocationManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.location.Coordinates;
import com.ixletor.core.config.exposed.location.CountryRestrictions;
import com.ixletor.core.config.exposed.location.GeoAuthorizationStatus;
import com.ixletor.core.config.exposed.location.LocationManagerAuthorization;
import com.ixletor.core.config.exposed.location.LocationManagerListener;
import com.ixletor.core.config.exposed.location.LocationManagerStatus;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A location fix reaches the default location manager, the country comes from the mobile network
 * (the geocoder finds none), and the country restrictions decide the geo authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLocationCountryPermissionTest {

    @Test
    public void countryOutsideTheAllowedListIsRestrictedAndInsideIsAllowed() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Without these grants the manager would have no location permission, so the fix would not
        // be delivered.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("sg");

        LocationManager manager = new LocationManager(application);
        final List<GeoAuthorizationStatus> changes = new CopyOnWriteArrayList<GeoAuthorizationStatus>();
        manager.registerListener(new GeoListener(changes));
        // With "ID" as the only allowed country, a device in "SG" must come out GeoRestricted.
        manager.setCountryRestrictions(new CountryRestrictions(Collections.singletonList("ID"), null));

        android.location.LocationManager system = (android.location.LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        manager.startBackgroundLocationMonitor();
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.29);
        fix.setLongitude(103.85);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        // The fix is resent every 50 ms, for up to 10 s, until the manager caches a location. This
        // way it arrives whenever the manager's updates are actually registered.
        long deadline = System.currentTimeMillis() + 10000;
        while (manager.getCachedLocation() == null && System.currentTimeMillis() < deadline) {
            shadowOf(system).simulateLocation(fix);
            Thread.sleep(50);
        }
        // The status is set on another thread, so it is polled rather than read once.
        waitForGeoAuthorization(manager, GeoAuthorizationStatus.GeoRestricted);
        // The worker thread stores the new status before it posts the listeners' notice.
        while (!changes.contains(GeoAuthorizationStatus.GeoRestricted) && System.currentTimeMillis() < deadline + 10000) {
            // Idling the main looper runs the posted listener notice.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The "sg" network code is reported upper-cased as "SG".
        assertEquals("SG", manager.getCachedReverseGeoLocation().getCountry());

        manager.setCountryRestrictions(new CountryRestrictions(Collections.singletonList("SG"), null));
        manager.checkRoamingPermissions();
        // This is asserted right after checkRoamingPermissions returns, so the status change is
        // expected to be synchronous.
        assertEquals(GeoAuthorizationStatus.GeoAllowed, manager.getGeoAuthorization());

        shadowOf(Looper.getMainLooper()).idle();
        // The listener must have heard exactly the two changes, in order, with no duplicates.
        assertEquals(java.util.Arrays.asList(GeoAuthorizationStatus.GeoRestricted, GeoAuthorizationStatus.GeoAllowed), changes);
        manager.shutdown();
    }

    /**
     * No permissions are granted and the background monitor is never started, so only the network
     * country can supply "SG".
     */
    @Test
    public void mobileNetworkCountryIsUsedBeforeAnyLocationFix() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("sg");

        LocationManager manager = new LocationManager(application);
        manager.setCountryRestrictions(new CountryRestrictions(Collections.singletonList("SG"), null));
        manager.checkRoamingPermissions();
        assertEquals(GeoAuthorizationStatus.GeoAllowed, manager.getGeoAuthorization());
        manager.shutdown();
    }

    /**
     * Polls every 20 ms for up to 10 s, then asserts so that a timeout reports the actual status.
     */
    private static void waitForGeoAuthorization(LocationManager manager, GeoAuthorizationStatus status) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (manager.getGeoAuthorization() != status && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(status, manager.getGeoAuthorization());
    }

    /**
     * Records only geo authorization changes; every other callback is ignored.
     */
    private static final class GeoListener implements LocationManagerListener {
        private final List<GeoAuthorizationStatus> mChanges;

        GeoListener(List<GeoAuthorizationStatus> changes) {
            mChanges = changes;
        }

        @Override
        public void onBackgroundLocationManagerStarted() {
        }

        @Override
        public void onBackgroundLocationManagerStopped() {
        }

        @Override
        public void onStatusChanged(LocationManagerStatus status, LocationManagerAuthorization authorization) {
        }

        @Override
        public void onGeoAuthChanged(GeoAuthorizationStatus authStatus) {
            mChanges.add(authStatus);
        }

        @Override
        public void onLocationUpdated(Coordinates coordinates, ReverseGeoLocation reverseGeoLocation) {
        }

        @Override
        public void onLocationUpdateError(ErrorInfo errorInfo) {
        }
    }
}

package com.ixletor.core.config.exposed.defaultimpl.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.PostableHandler;
import com.ixletor.core.config.exposed.defaultimpl.screen.ScreenStateReceiver;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorCode;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorInfo;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.location.Coordinates;
import com.ixletor.core.config.exposed.location.CountryRestrictions;
import com.ixletor.core.config.exposed.location.GeoAuthorizationStatus;
import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.location.LocationManagerAuthorization;
import com.ixletor.core.config.exposed.location.LocationManagerListener;
import com.ixletor.core.config.exposed.location.LocationManagerListenerModel;
import com.ixletor.core.config.exposed.location.LocationManagerStatus;
import com.ixletor.core.config.exposed.location.LocationMode;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.core.config.exposed.location.ServerRoamingCheck;
import com.ixletor.core.config.exposed.location.ServerRoamingCheckListener;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

/**
 * Encapsulates the Android LocationManager API and adds a timer to ensure that
 * the location is updated every N minutes.
 * <p/>
 * For convenience, this class also translates the location to a country code
 * using {@link Geocoder}.
 */
public class LocationManager implements ILocationManager {

    /**
     * Up to three geocoder results are requested; the loop below uses only one of them, the one
     * with the highest index that has a country code.
     */
    private static final int MAXIMUM_GEOCODER_RESULTS = 3;
    private static final int WAITING_PERIOD_BEFORE_CHECKING_LOST_LOCATION = 30 * 1000; // 30 * 1000ms = 30sec

    /**
     * 15 minutes is 900,000 ms; checkForLostLocation restores this value from frequent updates once a fresh fix is seen.
     */
    private final static long DEFAULT_REFRESH_INTERVAL = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);
    private final static long DEFAULT_CACHE_LIFETIME = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
    /**
     * 30 minutes is 1,800,000 ms; this, not DEFAULT_CACHE_LIFETIME, is the starting value of
     * mCacheLifetime.
     */
    private final static long CACHED_LOCATION_OLDEST_INTERVAL = TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES);
    /**
     * 5 minutes is 300,000 ms; it is used only while GPS reports no satellites, and
     * isFrequentlyUpdating detects it by equality.
     */
    private final static long FREQUENT_REFRESH_INTERVAL = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

    private CheckLocationTask mLocationUpdate;
    private Timer mLocationRefreshTimer;

    private Geocoder mGeocoder;

    private final Context mContext;
    android.location.LocationManager mLocationManager;
    HandlerThread mWorkerThread;
    private long mRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    /**
     * A cached fix older than this many ms reads as null from getCachedLocation and also clears
     * the cached country.
     */
    private long mCacheLifetime = CACHED_LOCATION_OLDEST_INTERVAL;
    private LocationMode mLocationMode = LocationMode.None;

    LocationManagerStatus mLocationStatus = LocationManagerStatus.Available;
    private GeoAuthorizationStatus mGeoAuthorization = GeoAuthorizationStatus.GeoAllowed;

    private Coordinates mLastKnownLocation;
    private ReverseGeoLocation mLastKnownGeoLocation;

    private Coordinates mCachedLocation;
    private ReverseGeoLocation mCachedGeoLocation;

    private Coordinates mUserProvidedCoordinates;

    final LocationManagerListenerModel mCallbackListeners = new LocationManagerListenerModel(); // A listener model to hold all the callbacks.
    LocationManagerAuthorization mLocationAuthorizationStatus = LocationManagerAuthorization.Unknown;
    private boolean mMockLocationAllowed = false; // Specify if mocked location is allowed. Applications can specify it.

    private ScreenStateReceiver mScreenStateReceiver;

    private boolean mIsRefreshTimerRunning = false;
    private ServerRoamingCheck mServerRoamingCheck = null;

    private CountryRestrictions mCountryRestrictions;
    public static final int MOCK_ROAMING_AUTO = 0;
    public static final int MOCK_ROAMING_ALLOWED = 1;
    public static final int MOCK_ROAMING_DENIED = 2;

    // One of the MOCK_ROAMING_* values; overrides the country check unless set to MOCK_ROAMING_AUTO
    private int mMockRoamingStatus = MOCK_ROAMING_AUTO;
    private boolean mIsLocationUpdatePending = false;

    /**
     * The listener holds this manager weakly, so a registration left with the system does not keep
     * the manager alive.
     */
    private final LocationListener mLocationListener = new LocationListenerImpl(this);

    /**
     * Set from each incoming fix on API 23+; until the first fix it stays false, so mocks count as
     * disabled.
     */
    private boolean mIsFromMockProviderApi23;

    public LocationManager(Context context) {
        super();
        mIsFromMockProviderApi23 = false;

        mContext = context;
        init();
    }

    private void init() {
        // Geocoder results are requested in the US locale whatever the device language is.
        mGeocoder = new Geocoder(mContext, Locale.US);

        mLocationManager = SystemServiceUtils.getLocationManager(mContext);
        // Construction fails here if the system location service cannot be obtained.
        Validate.notNull(mLocationManager, "mLocationManager");

        updateLocationMode();

        // This is a daemon timer; startMonitor and stopMonitor replace it with their own timers.
        mLocationRefreshTimer = new Timer(LocationManager.class.getSimpleName(), true);

        // Single location updates are delivered on this thread's looper, and the lost-location
        // check is posted to it as well.
        mWorkerThread = new HandlerThread("locationUpdates");
        mWorkerThread.start();

        mScreenStateReceiver = new ScreenStateReceiver(mContext) {
            @Override
            public void screenTurnedOn() {
                LocationManager.this.screenTurnedOn();
            }

            @Override
            public void screenTurnedOff() {
                LocationManager.this.screenTurnedOff();
            }
        };

        // Listener callbacks are posted to the main looper, whichever thread raises them.
        mCallbackListeners.setCallbackHandler(new PostableHandler(new Handler(Looper.getMainLooper())));
    }

    private void updateLocationMode() {
        try {
            // Fine takes precedence over coarse. If the permission check throws, the previous mode
            // stays, which is None at first.
            mLocationMode = LocationUtilHelper.isFineLocationPermissionGranted(mContext) ?
                    LocationMode.Fine :
                    LocationUtilHelper.isCoarseLocationPermissionGranted(mContext) ?
                            LocationMode.Coarse :
                            LocationMode.None;
        }
        catch (Exception e) {
            // keep the previous mode
        }
    }

    /**
     * Location provider can be disabled, due to 1) device settings or 2) not providing proper manifest permission.
     *
     * @return true if at least one provider is available.
     */
    @Override
    public boolean hasLocationProvidersEnabled() {
        // Each provider is queried separately, so a SecurityException on one does not hide the
        // other.
        boolean isNetworkProviderEnabled = false;
        boolean isGpsProviderEnabled = false;

        if (mLocationManager != null) {
            try {
                isNetworkProviderEnabled = mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
            }
            catch (SecurityException e) {
                CoreManager.aLog().i("NETWORK_PROVIDER: Location permission not available.");
            }

            try {
                isGpsProviderEnabled = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            }
            catch (SecurityException e) {
                CoreManager.aLog().i("GPS_PROVIDER: Location permission not available.");
            }
        }

        return isNetworkProviderEnabled || isGpsProviderEnabled;
    }

    @Override
    public Coordinates getLastKnownLocation() {
        // User-provided coordinates always take precedence over any fix from the system.
        return mUserProvidedCoordinates != null ? mUserProvidedCoordinates : mLastKnownLocation;
    }

    @Override
    public Coordinates getCachedLocation() {
        if (mUserProvidedCoordinates != null) {
            return mUserProvidedCoordinates;
        }
        else {
            if (mCachedLocation != null) {
                // Expiry is lazy: a stale entry is cleared only when it is read here.
                if (mCachedLocation.getLocationAge() > mCacheLifetime) {
                    mCachedLocation = null;
                }
            }
            return mCachedLocation;
        }
    }

    @Override
    public ReverseGeoLocation getLastKnownReverseGeoLocation() {
        return mUserProvidedCoordinates != null ?
                ReverseGeoLocation.newInstanceFromCoordinates(mUserProvidedCoordinates) :
                mLastKnownGeoLocation;
    }

    @Override
    public ReverseGeoLocation getCachedReverseGeoLocation() {
        if (mUserProvidedCoordinates != null) {
            return ReverseGeoLocation.newInstanceFromCoordinates(mUserProvidedCoordinates);
        }
        else {
            // The cached country is dropped together with an expired or missing cached fix, so it
            // never outlives its coordinates.
            if (getCachedLocation() == null) {
                mCachedGeoLocation = null;
            }
            return mCachedGeoLocation;
        }
    }

    @Override
    public LocationManagerAuthorization getAuthorization() {
        return mLocationAuthorizationStatus;
    }

    /**
     * @return the Geo Authorization status
     */
    @Override
    public GeoAuthorizationStatus getGeoAuthorization() {
        return mGeoAuthorization;
    }

    @Override
    public LocationManagerStatus getStatus() {
        return mLocationStatus;
    }

    public boolean isActive() {
        return getStatus() == LocationManagerStatus.Active;
    }

    @Override
    public long getRefreshInterval() {
        return mRefreshInterval;
    }

    @Override
    public void setServerRoamingCheck(ServerRoamingCheck serverRoamingCheck) {
        mServerRoamingCheck = serverRoamingCheck;
    }

    @Override
    public void setCountryRestrictions(CountryRestrictions countryRestrictions) {
        mCountryRestrictions = countryRestrictions;
    }

    @Override
    public void setRefreshInterval(long refresh_interval_millis) {
        // The value is not checked. Restarting the monitor makes it take effect, with the first
        // request sent immediately.
        mRefreshInterval = refresh_interval_millis;

        stopMonitor();
        startMonitor();
    }

    @Override
    public long getCacheLifetime() {
        return mCacheLifetime;
    }

    @Override
    public void setCacheLifetime(long cacheLifetime) {
        mCacheLifetime = cacheLifetime;
    }

    /**
     * Check if Mocked Location is allowed by setting. All mocked location will be ignored if mocked location is not
     * allowed.
     *
     * @return true if Mocked Location is allowed. False otherwise.
     */
    @Override
    public boolean isMockLocationAllowed() {
        return mMockLocationAllowed;
    }

    /**
     * Allow or disallow Mocked Location usage. By default, mocked location is not allowed. Setting this to allow will
     * allow SDK to use mocked location.
     * <p/>
     * On the other hand, disallow will cause the SDK to reject mocked location.
     *
     * @param allow true - allow mocked location, false, disallow mocked location.
     */
    @Override
    public void setMockLocationAllowed(boolean allow) {
        mMockLocationAllowed = allow;
    }

    /**
     * Allow an application to specify a user provided location.
     *
     * @param userProvidedCoordinates the user provided location
     */
    @Override
    public void setUserProvidedLocationCoordinates(Coordinates userProvidedCoordinates) {
        mUserProvidedCoordinates = userProvidedCoordinates;
    }

    /**
     * Kill switch to bypass country restrictions
     */
    public void setAppWideMockRoamingStatus(int mockRoamingStatus) {
        mMockRoamingStatus = mockRoamingStatus;
    }

    /**
     * Start looking for location changes every N minutes, where N comes from
     * the refresh interval. When the application is resumed, this should be
     * called again to resume looking for location changes.
     */
    @Override
    public void startBackgroundLocationMonitor() {
        // After shutdown the status is NotInitialized and the monitor cannot be restarted.
        if (mLocationStatus == LocationManagerStatus.NotInitialized) {
            throw new IllegalStateException("Already shutdown, cannot start background monitor");
        }

        // Permissions can be granted or revoked at runtime from API 23, so the mode is read again.
        if (AndroidApiLevelUtils.isApi23M()) {
            updateLocationMode();
        }

        // The stop must come first: startMonitor does nothing while mIsRefreshTimerRunning is set.
        stopMonitor();
        startMonitor();

        setStatus(LocationManagerStatus.Active);
        mCallbackListeners.onBackgroundLocationManagerStarted();
    }

    /**
     * Stop looking for location changes. When the application is paused, this
     * method should be called to save energy.
     * <p/>
     * This will cancel the timer.
     */
    @Override
    public void stopBackgroundLocationMonitor() {
        stopMonitor();

        setStatus(LocationManagerStatus.Available);
        mCallbackListeners.onBackgroundLocationManagerStopped();
    }

    final void startMonitor() {
        if (!mIsRefreshTimerRunning) {
            // A TimerTask can be scheduled only once and a cancelled Timer cannot schedule again,
            // so both are created fresh.
            mLocationUpdate = new CheckLocationTask(this);
            if (mLocationRefreshTimer != null) {
                mLocationRefreshTimer.cancel();
            }
            mLocationRefreshTimer = new Timer(this.getClass().getSimpleName());
            // A delay of 0 means the first request is sent at once, then one every
            // mRefreshInterval ms.
            mLocationRefreshTimer.schedule(mLocationUpdate, 0, mRefreshInterval);

            mIsRefreshTimerRunning = true;
        }
    }

    final void stopMonitor() {
        if (mLocationUpdate != null) {
            mLocationUpdate.cancel();
        }
        if (mLocationRefreshTimer != null) {
            mLocationRefreshTimer.cancel();
            mLocationRefreshTimer.purge();
            // The old timer is dead after cancel, so a new unscheduled one replaces it.
            mLocationRefreshTimer = new Timer(this.getClass().getSimpleName());
        }

        mIsRefreshTimerRunning = false;
    }

    /**
     * Request the Location Manager to update the location.
     */
    final void requestLocationUpdate() {

        LocationMode mode = getMode();
        // With no enabled provider or no location permission, an error is reported instead of a
        // request.
        if (hasLocationProvidersEnabled() && mode != LocationMode.None) {

            // get GPS coordinate right away
            if (mode == LocationMode.Fine || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("vbox86")) {
                //workaround to make emulator work because it needs the GPS Provider to get Location to work
                mLocationManager.requestSingleUpdate(android.location.LocationManager.GPS_PROVIDER, mLocationListener,
                        mWorkerThread.getLooper());
                // The passive provider is requested only in this branch, alongside GPS.
                mLocationManager.requestSingleUpdate(android.location.LocationManager.PASSIVE_PROVIDER, mLocationListener,
                        mWorkerThread.getLooper());
            }

            mLocationManager.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER, mLocationListener,
                    mWorkerThread.getLooper());

            // This lets checkForLostLocation cancel requests that never answered.
            mIsLocationUpdatePending = Boolean.TRUE;
        }
        else {
            mCallbackListeners.onLocationUpdateError(
                    new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_SERVICE_UNAVAILABLE).setErrorDescription("Location Services is not enabled / no providers are available").build());
        }
    }

    @Override
    public void forceLocationRefresh() {
        stopMonitor();
        startMonitor();
    }

    final void handleStatusChanged(String provider, int status) {
        if (status == LocationProvider.OUT_OF_SERVICE) {

            // OUT_OF_SERVICE means turned off so set the authorization status to Restricted
            if (!hasLocationProvidersEnabled()) {
                setAuthorizationStatus(LocationManagerAuthorization.Restricted);
                mCallbackListeners.onStatusChanged(mLocationStatus, mLocationAuthorizationStatus); // throw stat update
            }

            mCallbackListeners.onLocationUpdateError(
                    new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_UNAVAILABLE).setErrorDescription("The Location Provider " + provider + " reports it is out of service").setException(new IllegalStateException("status of " + provider + " is " + status + " OUT_OF_SERVICE")).build());
        }
        else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            mCallbackListeners.onLocationUpdateError(
                    new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_UNAVAILABLE).setErrorDescription("The Location Provider " + provider + " reports it is temporarily unavailable").setException(new IllegalStateException("status of " + provider + " is " + status + " TEMPORARILY_UNAVAILABLE")).build());
        }
        // Every status callback cancels the pending single updates, including AVAILABLE.
        removeLocationCallback();
    }

    public LocationMode getMode() {
        return mLocationMode;
    }

    @Override
    public void registerListener(LocationManagerListener listener) {
        mCallbackListeners.addListener(listener);
    }

    @Override
    public void unregisterListener(LocationManagerListener listener) {
        mCallbackListeners.removeListener(listener);
    }

    public void unregisterListeners() {
        for (LocationManagerListener listener : mCallbackListeners.getListeners()) {
            mCallbackListeners.removeListener(listener);
        }
    }

    private void setStatus(LocationManagerStatus status) {
        mLocationStatus = status;
        // Listeners are notified even when the status is unchanged.
        mCallbackListeners.onStatusChanged(status, mLocationAuthorizationStatus); // throw stat update

    }

    private void setStatus(LocationManagerStatus status, LocationManagerAuthorization authStat) {
        // Listeners are notified before the new authorization is stored, so that notification
        // carries the previous authorization.
        setStatus(status);
        setAuthorizationStatus(authStat);
    }

    final void setAuthorizationStatus(LocationManagerAuthorization authStatus) {
        // No notification is sent here; callers notify themselves when needed.
        mLocationAuthorizationStatus = authStatus;
    }

    final void setAndNotifyGeoAuthorizationStatus(GeoAuthorizationStatus geoStatus) {
        // Listeners hear about geo authorization only when it actually changes.
        if (geoStatus != mGeoAuthorization) { // if new status
            mGeoAuthorization = geoStatus;
            mCallbackListeners.onGeoAuthChanged(geoStatus);
        }
    }

    @Override
    public boolean isDeviceWideMockLocationEnabled() {
        boolean isMockLocationEnabled = true;

        if (AndroidApiLevelUtils.isApi23M()) {
            // On API 23+ this reflects whether the last fix came from a mock provider, not a
            // device setting.
            isMockLocationEnabled = mIsFromMockProviderApi23;
        }
        else {
            // Before API 23, the secure setting value "1" means mock locations are enabled.
            isMockLocationEnabled = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("1");
        }

        return isMockLocationEnabled;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setFromMockProviderApi23(Location location) {
        if (null != location) {
            mIsFromMockProviderApi23 = location.isFromMockProvider();
        }
    }

    /**
     * Takes a new location update from the LocationManager and processes it.
     * <p/>
     * This means checking if the Location is better than the last known
     * location, and possibly notifying the Listeners. Also, the cache will be
     * updated and this could trigger a roaming check.
     *
     * @param location the new location update, or null
     */
    final void executeOnLocationChanged(Location location) {
        // This must run before isLocationUpdateLegal, which reads the flag on API 23+. A null
        // location leaves the flag as it was.
        setFromMockProviderApi23(location); // store whether this location update came from a mock provider

        if (!isLocationUpdateLegal()) {
            CoreManager.aLog().w("Mocked Location Detected: %s and is not allowed by device", location);

            // A rejected fix clears the cached country but keeps the cached coordinates.
            mCachedGeoLocation = null;
            mCallbackListeners.onLocationUpdateError(
                    new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_VIOLATION).setErrorDescription("MockLocation detected and is not allowed").setException(new IllegalStateException("No mocks allowed on " + this)).build());
        }
        else {
            // Given a location, update our caches and notify our callbacks.
            Coordinates old_location = getLastKnownLocation();
            // The comparison uses getLastKnownLocation, so user-provided coordinates act as the
            // old fix when they are set.
            boolean isBetterLocationAvailable = old_location == null || LocationUtilHelper.isBetterLocation(location,
                    old_location.getRawLocation());

            // The new fix is always stored, even when it is not better; only better fixes, or the
            // first one, trigger geocoding and notification.
            mLastKnownLocation = new Coordinates(location);
            updateCachedLocation(location);

            if (isBetterLocationAvailable) {
                getGeoInfoFromNetwork();
            }
        }
    }

    private boolean isLocationUpdateLegal() {
        // A fix is rejected only when mocks appear enabled and the application has not allowed
        // them.
        boolean isReject = isDeviceWideMockLocationEnabled() && !isMockLocationAllowed(); // Reject if mocked location is not allowed

        return !isReject;
    }

    private void updateCachedLocation(Location location) {
        mCachedLocation = new Coordinates(location); // cache the location
    }

    /**
     * Check the geo-location to see if our country is allowed. Use
     * mCountryRestrictions to see if need to allow/disallow or none
     */
    private boolean isCurrentCountryPermitted() {
        boolean isCountryPermitted = false;

        // ALLOWED and DENIED short-circuit the country check; any other non-AUTO value falls
        // through to it.
        if (mMockRoamingStatus != MOCK_ROAMING_AUTO) {
            if (mMockRoamingStatus == MOCK_ROAMING_ALLOWED) {
                return true;
            }

            if (mMockRoamingStatus == MOCK_ROAMING_DENIED) {
                return false;
            }
        }

        ReverseGeoLocation geoLocation = mUserProvidedCoordinates != null ? getCachedReverseGeoLocation() : mCachedGeoLocation;

        if (geoLocation == null) { // No location determined yet.
            isCountryPermitted = false; // Not allowed by default
        }
        else {
            String thisCountryCode = geoLocation.getCountry();
            if (thisCountryCode != null && thisCountryCode.length() > 0) {
                // Country Code is available.
                if (LocationUtilHelper.isAllowed(thisCountryCode, mCountryRestrictions) && !LocationUtilHelper.isRestricted(
                        thisCountryCode, mCountryRestrictions)) {

                    // Allowed, and not Restricted. Roaming status is allowed.
                    isCountryPermitted = true;
                }
            }
        }

        return isCountryPermitted;
    }

    /**
     * Use the country code reported by the telephony manager, if there is one.
     */
    private boolean getCountryCodeFromTelephony() {
        boolean gotGeoLocation;

        String mcc = LocationUtilHelper.getCountryCodeFromTelephonyManager(mContext);

        // Any non-null value, even an empty one, is stored as the cached country and counts as
        // success.
        if (mcc != null) { // mcc might be null
            mCachedGeoLocation = ReverseGeoLocation.newInstanceFromCountryCode(mcc); // store the country code
            gotGeoLocation = true;
        }
        else {
            gotGeoLocation = false;
        }

        return gotGeoLocation;
    }

    /**
     * If the GeoCoder worked, then maybe we'll get a country code. Otherwise
     * mLastKnownGeoLocation and mCachedLocation will not be touched.
     */
    private synchronized void getGeoInfoFromNetwork() {
        List<Address> addresses = null;
        try {
            // This geocoder call blocks; it runs on the worker looper where location updates are
            // delivered.
            addresses = mGeocoder.getFromLocation(getCachedLocation().getLatitude(), getCachedLocation().getLongitude(), MAXIMUM_GEOCODER_RESULTS);
        }
        catch (IOException e) {
            // No network connection or little connection
            // Don't do anything with the error for now.
        }
        catch (Exception e) {
            CoreManager.aLog().e("Error in getGeoInfoFromNetwork:\n" + Log.getStackTraceString(e));
        }

        if (addresses != null) {
            // Scanning runs from the end. Example: with three results where only indexes 0 and 1
            // have a country code, index 1 is used.
            for (int i = addresses.size() - 1; i >= 0; i--)  // Iterate through the locations from index size-1 to 0.
            {
                Address thisAddress = addresses.get(i);
                if (thisAddress != null && !TextUtils.isEmpty(thisAddress.getCountryCode())) {
                    mLastKnownGeoLocation = ReverseGeoLocation.newInstanceFromAddress(thisAddress);
                    mLastKnownGeoLocation.setCoordinates(getLastKnownLocation());
                    updateCachedLocation(mLastKnownLocation.getRawLocation());
                    mCachedGeoLocation = mLastKnownGeoLocation;
                    break; // when get the country code, ignore other addresses.
                }
            }
        }

        // This runs even when geocoding failed, so the telephony and server fallbacks still apply.
        checkRoamingPermissions();
        // Listeners get an update every time, possibly with a null country.
        mCallbackListeners.onLocationUpdated(mCachedLocation, mCachedGeoLocation);
    }

    @Override
    public void checkRoamingPermissions() {
        // The order is cached country, then telephony country, then the server check. With none
        // available, geo authorization stays unchanged.
        if (getCachedReverseGeoLocation() != null && !TextUtils.isEmpty(getCachedReverseGeoLocation().getCountry())) {
            updateCountryAuthorization();
        }
        else if (getCountryCodeFromTelephony()) { // fall back to the cellular country code
            updateCountryAuthorization();
        }
        else if (mServerRoamingCheck != null) { // Otherwise, if specified the RoamingServerCheck
            // The result arrives asynchronously and changes geo authorization only through
            // setAndNotifyGeoAuthorizationStatus.
            mServerRoamingCheck.checkRoaming(new ServerRoamingCheckListener() {
                @Override
                public void onRoamingCheckSucceeded() {
                    setAndNotifyGeoAuthorizationStatus(GeoAuthorizationStatus.GeoAllowed);
                }

                @Override
                public void onRoamingCheckFailed(ErrorInfo error) {
                    setAndNotifyGeoAuthorizationStatus(GeoAuthorizationStatus.GeoRestricted);
                    mCallbackListeners.onLocationUpdateError(new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_ROAMING_CHECK).setInternalError(error).build());
                }
            });
        }
    }

    private void updateCountryAuthorization() {
        setAndNotifyGeoAuthorizationStatus(isCurrentCountryPermitted() ?
                GeoAuthorizationStatus.GeoAllowed :
                GeoAuthorizationStatus.GeoRestricted); // Basically set the permitted location
    }

    final void screenTurnedOn() {
        // The monitor resumes only if it was Active before the screen went off and is not already
        // running.
        if (getStatus() == LocationManagerStatus.Active && !mIsRefreshTimerRunning) {
            startMonitor();
        }
    }

    final void screenTurnedOff() {
        // The status stays Active, so screenTurnedOn can resume the monitor.
        stopMonitor();
        mCallbackListeners.onBackgroundLocationManagerStopped();
    }

    /**
     * Checks whether a location arrived within the refresh interval. If not, the pending request is cancelled,
     * the monitor switches to frequent updates when GPS sees no satellites, and an error is reported.
     */
    final synchronized void checkForLostLocation() {
        if (getLastKnownLocation() != null) {
            if (getLastKnownLocation().getLocationAge() > mRefreshInterval) {
                // Frequent mode is entered once, only in Fine mode while GPS reports zero
                // satellites.
                if (mLocationMode == LocationMode.Fine && mLocationManager.getGpsStatus(null)
                        .getMaxSatellites() == 0 && !isFrequentlyUpdating()) {

                    stopMonitor();
                    setFrequentLocationUpdates();
                    startMonitor();
                }

                if (mIsLocationUpdatePending) {
                    removeLocationCallback();
                }

                mCallbackListeners.onLocationUpdateError(
                        new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_UPDATE_FAILED).setErrorDescription("Unable to get location with in the refresh time").build());
            }
            else if (isFrequentlyUpdating()) {
                stopMonitor();
                setNormalLocationUpdates();
                startMonitor();
            }
        }
        else {
            // With no fix at all, pending requests are cancelled but no error is reported.
            if (mIsLocationUpdatePending) {
                removeLocationCallback();
            }
        }
    }

    final void removeLocationCallback() {
        mIsLocationUpdatePending = false;
        // This drops every request bound to mLocationListener, across all providers.
        mLocationManager.removeUpdates(mLocationListener);
    }

    private void setFrequentLocationUpdates() {
        mRefreshInterval = FREQUENT_REFRESH_INTERVAL;
    }

    final boolean isFrequentlyUpdating() {
        return mRefreshInterval == FREQUENT_REFRESH_INTERVAL;
    }

    final void setNormalLocationUpdates() {
        mRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    }

    @Override
    public synchronized void shutdown() {
        // The stop notifies Available before NotInitialized, and listeners are removed last so
        // they receive both notifications.
        mScreenStateReceiver.cleanup();
        stopBackgroundLocationMonitor();
        mLocationRefreshTimer.cancel();
        mWorkerThread.quit();
        setStatus(LocationManagerStatus.NotInitialized);
        unregisterListeners();
    }

    /**
     * @return true if both the coarse and the fine location permissions are granted
     */
    public static boolean isLocationPermissionGranted(Context context) {
        // Both permissions are required, and a null context returns false.
        return context != null && LocationUtilHelper.isCoarseLocationPermissionGranted(context) && LocationUtilHelper.isFineLocationPermissionGranted(
                context);
    }
}

/*
 * Holds the app's shared state as public static fields with no methods, so any class reads or
 * assigns a value directly and the change is seen across the process at once. Fields with an
 * initializer start at that value, and the rest start at Java's defaults (false, 0 or null) until
 * some caller writes them. The two lists and the metrics map are final references whose contents
 * change in place.
 */
package tv.velrinia.androidbeta.util2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide app settings and feature flags, as read and written by their users. One field per
 * value. Client settings from client/activate and bitrate caps from the library start response
 * overwrite the defaults here.
 */
public class AppConfig {

    // Build and services
    public static boolean isProduction = true;
    public static String appVersion = "Pre Beta 1.69";
    /**
     * A separate literal from appVersion, so changing the version means editing both strings to
     * keep them matching.
     */
    public static String userAgent = "HooqAndroid/Pre Beta 1.69";
    public static boolean analyticsDisabled = false;
    public static boolean newRelicEnabled = false;
    public static String newRelicToken = "";
    public static String segmentWriteKey = "segment-write-key";
    public static String kruxAppId = "";
    public static String castAppId = "CC1AD845";
    public static String castProxyClientId = "castClient";
    public static String pushId = "";
    public static boolean s3LogEnabled = false;
    public static boolean playbackLoggingEnabled = false;

    // Startup and app state
    public static Long startTimeMillis = 0L;
    /**
     * The reference is final, so entries are put and cleared in place. Values are untyped Object,
     * so readers cast what they get back.
     */
    public static final Map<String, Object> startupMetrics = new HashMap<>();
    public static boolean startupComplete;
    public static boolean startupRecorded;
    public static boolean offlineMode;
    public static boolean skipNextAppResumeEvent;
    public static boolean playbackRequested;
    /**
     * A primitive long reads 0 before it is set, while startTimeMillis is a boxed Long that would
     * throw on unboxing if it were ever assigned null.
     */
    public static long playbackStartTime;
    /**
     * Both are null until assigned, so readers must check for null before the session and device
     * are known.
     */
    public static String userAccessToken;
    public static String deviceId;

    // User lists
    public static final ArrayList<String> favoriteIds = new ArrayList<>();
    /**
     * Like favoriteIds, this is a final list filled in place. ArrayList keeps duplicates, and
     * contains on it scans the whole list.
     */
    public static final ArrayList<String> watchLaterIds = new ArrayList<>();

    // Screens
    public static boolean discoverEnabled = true;
    public static boolean searchEnabled = true;
    public static boolean profileEnabled = true;
    public static boolean genresEnabled = true;
    public static boolean channelsHidden = false;
    public static boolean shareDisabled = false;
    public static boolean downloadsDisabled = false;
    public static boolean downloadComingSoon = false;
    public static boolean featureComingSoon = false;
    public static boolean hideCastMenu = false;
    public static boolean hideOverlayOnPause = false;

    // Client settings (client/activate)
    public static String announcement;
    /**
     * Until client/activate is applied, these client settings keep Java defaults: every boolean is
     * false, requestTimeout is 0 and the user strings are null.
     */
    public static boolean forceUpgrade;
    public static int requestTimeout;
    public static boolean chromecast;
    public static boolean signup;
    public static boolean download;
    public static boolean playback;
    public static boolean likesCounter;
    public static boolean viewsCounter;
    public static boolean navDiscover;
    public static boolean navBrowse;
    public static boolean navActivity;
    public static boolean navProfile;
    public static boolean overflowSettings;
    public static boolean overflowAccount;
    public static boolean overflowSupport;
    public static boolean browseSearch;
    public static boolean activityDownloads;
    public static boolean activityPlaylists;
    public static boolean activityHistory;
    public static boolean profileNotifications;
    public static boolean profileFavorites;
    public static boolean profileFavoritesPeople;
    public static boolean profileFavoritesMovie;
    public static boolean profileFavoritesTv;
    public static boolean settingMobileData;
    public static boolean settingAutoplay;
    public static boolean settingIncognito;
    public static boolean settingNotifications;
    public static boolean settingLanguage;
    public static boolean accountMyPlan;
    public static boolean accountPayment;
    public static boolean accountTermination;
    public static boolean accountDevices;
    public static boolean accountSessions;
    public static String userDefaultAudio;
    public static String userDefaultSubtitle;
    public static String userDownloadQuality;
    public static String userDefaultLanguage;
    public static boolean userDownloadOvermobile;
    public static boolean userStreamOvermobile;

    // Bitrates, in kbps
    public static int BITRATE_MOBILE_AUTO = 400;
    public static int BITRATE_MOBILE_STANDARD = 600;
    public static int BITRATE_MOBILE_HIGH = 1200;
    public static int BITRATE_WIFI_AUTO = 1500;
    public static int BITRATE_WIFI_STANDARD = 800;
    public static int BITRATE_WIFI_HIGH = 2500;
    /**
     * These repeat values found in nearby fields (400, 800, 2500), but each is its own field, so
     * updating one leaves the others unchanged.
     */
    public static int lowBitrateKbps = 400;
    public static int mediumBitrateKbps = 800;
    public static int highBitrateKbps = 2500;
    /**
     * Each type's red limit sits below its green limit: 400 and 1200 for type 0, and 300 and 800
     * for type 1.
     */
    public static int bitrateRedLimitType0 = 400;
    public static int bitrateGreenLimitType0 = 1200;
    public static int bitrateRedLimitType1 = 300;
    public static int bitrateGreenLimitType1 = 800;
    /**
     * With no initializer, these thresholds and all the caps below read 0 until a response writes
     * them, not the kbps defaults above.
     */
    public static int clientBitrateThresholdLow;
    public static int clientBitrateThresholdHigh;
    public static int clientBitrateThresholdHighCell;
    public static int clientBitrateThresholdHighWifi;
    public static int strBitrateCapWifiLow;
    public static int strBitrateCapWifiMedium;
    public static int strBitrateCapWifiHigh;
    public static int strBitrateCapCellLow;
    public static int strBitrateCapCellMedium;
    public static int strBitrateCapCellHigh;
    public static int dlBitrateCapWifiLow;
    public static int dlBitrateCapWifiMedium;
    public static int dlBitrateCapWifiHigh;
    public static int dlBitrateCapCellLow;
    public static int dlBitrateCapCellMedium;
    public static int dlBitrateCapCellHigh;
}

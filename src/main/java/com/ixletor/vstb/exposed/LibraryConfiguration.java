package com.ixletor.vstb.exposed;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.LogLevel;
import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationConfiguration;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.player.v4.PlaybackHistoryManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StorageType;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationProcessor;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <code>LibraryConfiguration</code>: startup and runtime configuration of the library.
 */
public class LibraryConfiguration extends AbstractConfiguration<LibraryConfiguration.StartupKey, LibraryConfiguration.RuntimeKey> {

    /**
     * Top-level JSON key holding one configuration object per plugin ID, read by
     * getPluginConfiguration.
     */
    public static final String VSTB_PLUGIN_CONFIGURATIONS = "pluginConfiguration";

    /**
     * Each add and remove is synchronized. The unmodifiable list from
     * getMediaAuthenticationProcessors is a view, so it shows later changes rather than a
     * snapshot.
     */
    private List<MediaAuthenticationProcessor> mediaAuthenticationProcessors = Collections.synchronizedList(new ArrayList<MediaAuthenticationProcessor>());
    /**
     * The processor managed by setMediaAuthenticationProcessor. While non-null, it is also an
     * entry in the list above.
     */
    private MediaAuthenticationProcessor mediaAuthenticationProcessor;

    /**
     * Allowed startup configuration parameters
     */
    public static enum StartupKey {
        /** Tells the library to use HTTP POST instead of HTTP GET. A value of either "true" or "false" is typically used. */
        USE_HTTP_POST,

        /** Tells the library to use HTTPS for network strings. A value of either "true" or "false" is typically used. */
        USE_HTTPS,

        /**
         * Defines the level of log output from the library.<br> The value supplied should be a String value as defined by {@link com.ixletor.core.config.exposed.logging.LogLevel
         * LogLevel}.
         */
        LOGGER_LEVEL,

        /**
         * Same as <b>LOGGER_LEVEL</b> but controls logging level of plugins specifically. Either a single level, or a JSON object
         * mapping plugin IDs (or "default") to levels.
         */
        PLUGIN_LOGGER_LEVEL,

        /** Require that this is used on a "secure" device. */
        REQUIRE_SECURE_DEVICE,

        /** Security check aliases to ignore */
        ANDROID_DEVICE_SECURITY_CHECKS_IGNORE_LIST,

        /** Ignore the specified package names during the rootkit detection check */
        ANDROID_DEVICE_SECURITY_WHITELIST_PACKAGE_NAMES,

        /** Require that this is used on an Android with secured surface */
        ANDROID_REQUIRE_SECURE_SURFACE,

        /** Flag determining enabling or disabling of the ONLINE <-> OFFLINE Library state transition mechanism */
        AUTO_ONLINE_TRANSITION,

        /** The license to use */
        LICENSE,

        /** The url of the license server */
        LICENSE_SERVER_URL,

        /** Milliseconds for network connect timeout */
        VSTB_NETWORK_CONNECTION_TIMEOUT_MS,

        /** Milliseconds for network request timeout */
        VSTB_NETWORK_REQUEST_TIMEOUT_MS,

        /** Number of retries for most network call */
        VSTB_NETWORK_RETRIES,

        /** Android: What LibraryFactory will be used to create the Library. */
        ANDROID_LIBRARY_FACTORY_CLASS_NAME,

        /** Android: What service implementation will be used. */
        ANDROID_SERVICE_CLASS_NAME,
    }

    /**
     * Allowed runtime configuration parameters
     */
    public static enum RuntimeKey {
        /** Tells the library to allow downloads over a 3G network (true/false). */
        ALLOW_3G_DOWNLOAD,
        /** Tells the library to allow downloads over a WIFI network (true/false). */
        ALLOW_WIFI_DOWNLOAD,
        /** Tells the library to allow streaming over a 3G network (true/false). */
        ALLOW_3G_STREAMING,
        /** Tells the library to allow streaming over a WIFI network (true/false). */
        ALLOW_WIFI_STREAMING,
        /** Android: Tells the library to allow the use of a mock location */
        ANDROID_ALLOW_MOCK_LOCATION,
        /**
         * Prevent unprotected external playback. A value of either "true" or "false" is used.
         **/
        PLAYBACK_BLOCK_EXTERNAL,
        /** pre-fetch the playback license. A value of either "true" or "false" is used. */
        PLAYBACK_PREFETCH_LICENSE,
        /** Require playback to check user location */
        PLAYBACK_REQUIRE_LOCATION_SERVICES,
        /**
         * Set to true for the platform to verify media authentication before playing back downloaded content.
         *
         */
        PLAYBACK_VERIFY_DOWNLOADED_CONTENT_AUTHENTICATION,
        /**
         * ( Android ) Will change how much of a video needs to be watched before it counts in the playback history.
         *
         * For Example: setting it to 95 will mean for a 5 minute video, the user needs to watch at-least 285 seconds before it gets added to the Playback History
         */
        PLAYBACK_HISTORY_PERCENTAGE_AS_WATCHED,
        /**
         * ( Android ) Will change how much of a video needs to be watched before it counts in the playback history.
         * For Example 1 minute removed from the total run length will mean for a 5 minute video, the user needs to watch at-least 4 minutes before it gets added to the Playback History
         */
        PLAYBACK_HISTORY_SECONDS_AS_WATCHED,
        /**
         * ( Android ) The maximum number of downloads that can run concurrently.
         * For Example 2 will allow a max of two concurrent downloads at the same time. If 3 downloads are started, they will be queued until one of the 2 concurrent slots are available.
         */
        DOWNLOAD_DEFAULT_MAX_CONCURRENT_DOWNLOADS,
        /**
         * ( Android ) The interval in milliseconds to perform the media verification periodic sync
         */
        DOWNLOAD_MEDIA_VERIFICATION_INTERVAL_MS,
        /**
         * ( Android ) Will determine if expired content is automatically removed upon being detected
         */
        DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_EXPIRED_CONTENT_MODE,
        /**
         * ( Android ) if enabled all ongoing downloads will be automatically paused when media streaming starts.
         */
        DOWNLOAD_AUTO_PAUSE_ON_STREAMING,
        /**
         * ( Android ) Will determine if missing content is associated with an active media entitlement
         */
        DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_MISSING_CONTENT_MODE,
        /**
         * ( Android ) If the current media associated with a record has no entitlement, this will determine what to do
         */
        DOWNLOAD_MEDIA_VERIFICATION_EXPIRY_MODE,

        /**
         * The user access token
         */
        USER_ACCESS_TOKEN,

        /**
         * Whether the user access token is Base64 encoded
         */
        USER_ACCESS_TOKEN_ENCODE_BASE64,

        /**
         * The user location
         */
        USER_LOCATION,

        /**
         *  ( Android ): Configure the location the downloaded cache data will be stored
         * Default is "INTERNAL"
         */
        ANDROID_CACHED_CONTENT_STORAGE_LOCATION
    }

    /**
     * Constructs an empty LibraryConfiguration
     */
    public LibraryConfiguration(Context context) {
        // Starts from an empty JSON object, so the caller sets no keys.
        this(context, new JSONObject());
    }

    /**
     * Constructs a LibraryConfiguration based on the given JSON object.
     */
    public LibraryConfiguration(Context context, JSONObject config) {
        super(context, config);
    }

    /**
     * Constructs a LibraryConfiguration based on the given JSON configuration file
     */
    public LibraryConfiguration(Context context, String configFilePath) {
        // The file is read and parsed before setFileName runs. A missing file or malformed JSON
        // throws RuntimeException from readJsonFile.
        this(context, LibraryConfigurationFileReader.readJsonFile(context, configFilePath));
        // Keeps only the last path segment, e.g. "servers/a.json" gives "a.json".
        setFileName(LibraryConfigurationFileReader.getConfigFileName(configFilePath));
    }

    @Override
    public String getId() {
        return "vstb";
    }

    @Override
    protected Map<StartupKey, String> getDefaultStartupConfig() {
        Map<StartupKey, String> map = new HashMap<StartupKey, String>();
        // isDebugBuild is checked first, so CoreManager.aCore() is consulted only in debug builds.
        // The secure device check is relaxed only for a debug build on an emulator; with
        // BUILD_TYPE set to RELEASE, the else branch runs.
        if (BuildDefinitions.isDebugBuild() && CoreManager.aCore().getDeviceInfo().getHardwareInfo().isEmulator()) {
            map.put(StartupKey.REQUIRE_SECURE_DEVICE, Boolean.FALSE.toString());
        } else {
            map.put(StartupKey.REQUIRE_SECURE_DEVICE, Boolean.TRUE.toString());
        }
        map.put(StartupKey.ANDROID_REQUIRE_SECURE_SURFACE, Boolean.TRUE.toString());
        // An empty ignore list means no security check is skipped by default.
        map.put(StartupKey.ANDROID_DEVICE_SECURITY_CHECKS_IGNORE_LIST, "");

        // @formatter:off

        switch(BuildDefinitions.BUILD_TYPE) {
            case DEBUG:
                map.put(StartupKey.USE_HTTPS, Boolean.FALSE.toString());
                map.put(StartupKey.USE_HTTP_POST, Boolean.FALSE.toString());
                map.put(StartupKey.LOGGER_LEVEL, LogLevel.ALL.name());
                map.put(StartupKey.PLUGIN_LOGGER_LEVEL, LogLevel.ERROR.name());
                break;
            case RELEASE:
                // Intentional Fall-Through
            default:
                map.put(StartupKey.USE_HTTPS, Boolean.TRUE.toString());
                map.put(StartupKey.USE_HTTP_POST, Boolean.TRUE.toString());
                map.put(StartupKey.LOGGER_LEVEL, LogLevel.OFF.name());
                map.put(StartupKey.PLUGIN_LOGGER_LEVEL, LogLevel.OFF.name());
                break;
        }

        // @formatter:on

        map.put(StartupKey.AUTO_ONLINE_TRANSITION, Boolean.TRUE.toString());
        return map;
    }

    @Override
    protected Map<RuntimeKey, Object> getDefaultRuntimeConfig() {
        Map<RuntimeKey, Object> map = new HashMap<RuntimeKey, Object>();
        // Booleans are stored in their string form, "true" or "false", even though the map holds
        // Object.
        map.put(RuntimeKey.ALLOW_3G_DOWNLOAD, Boolean.FALSE.toString());
        map.put(RuntimeKey.ALLOW_WIFI_DOWNLOAD, Boolean.TRUE.toString());

        map.put(RuntimeKey.ALLOW_3G_STREAMING, Boolean.TRUE.toString());
        map.put(RuntimeKey.ALLOW_WIFI_STREAMING, Boolean.TRUE.toString());
        map.put(RuntimeKey.ANDROID_ALLOW_MOCK_LOCATION, Boolean.FALSE.toString());

        map.put(RuntimeKey.PLAYBACK_BLOCK_EXTERNAL, Boolean.TRUE.toString());
        map.put(RuntimeKey.PLAYBACK_PREFETCH_LICENSE, Boolean.FALSE.toString());

        // 95 percent means a 300-second video counts as watched after 285 seconds.
        map.put(RuntimeKey.PLAYBACK_HISTORY_PERCENTAGE_AS_WATCHED, "95");
        map.put(RuntimeKey.PLAYBACK_HISTORY_SECONDS_AS_WATCHED, PlaybackHistoryManager.DEFAULT_PLAYBACK_HISTORY_SECONDS_AS_WATCHED);

        // With the default of five, a sixth download waits for a free slot.
        map.put(RuntimeKey.DOWNLOAD_DEFAULT_MAX_CONCURRENT_DOWNLOADS, "5");
        map.put(RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_EXPIRED_CONTENT_MODE, "true");
        map.put(RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_AUTO_REMOVE_MISSING_CONTENT_MODE, "true");
        map.put(RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_EXPIRY_MODE, MediaVerificationConfiguration.DEFAULT_EXPIRY_MODE.name());
        // The interval is stored as a decimal string of milliseconds.
        map.put(RuntimeKey.DOWNLOAD_MEDIA_VERIFICATION_INTERVAL_MS, String.valueOf(MediaVerificationConfiguration.DEFAULT_PERIODIC_SYNC_INTERVAL_MS));
        map.put(RuntimeKey.DOWNLOAD_AUTO_PAUSE_ON_STREAMING, Boolean.TRUE.toString());

        // Stored as the enum name, "INTERNAL".
        map.put(RuntimeKey.ANDROID_CACHED_CONTENT_STORAGE_LOCATION, FileStorageManager$StorageType.INTERNAL.name());

        map.put(RuntimeKey.USER_ACCESS_TOKEN_ENCODE_BASE64, Boolean.FALSE.toString());

        return map;
    }


    @Override
    protected StartupKey startupValueOf(String name) {
        // Case-sensitive; a name that is not a StartupKey constant throws
        // IllegalArgumentException.
        return StartupKey.valueOf(name);
    }

    @Override
    protected RuntimeKey runtimeValueOf(String name) {
        // Case-sensitive; a name that is not a RuntimeKey constant throws
        // IllegalArgumentException.
        return RuntimeKey.valueOf(name);
    }


    @Override
    protected Map<String, String> getDefaultUrlParams(Context context) {
        // A new empty map on each call: there are no default URL parameters.
        return new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getMandatoryUrlParams(Context context) {
        // A new empty map on each call: there are no mandatory URL parameters.
        return new HashMap<String, String>();
    }

    @Override
    protected boolean isActivelyBound() {
        // True only while the library is Associating or Associated and this exact instance,
        // compared by reference, is its current configuration. The state is read twice, once per
        // comparison.
        return ((LibraryManager.getInstance().getState() == State.Associating || LibraryManager.getInstance().getState() == State.Associated)
            && LibraryManager.getInstance().getConfiguration() == this);
    }


    /**
     * Replaces the tracked processor. The previous one is removed from the list before the new one
     * is appended, and null just clears it. Processors added through
     * addMediaAuthenticationProcessor are left in place.
     */
    public void setMediaAuthenticationProcessor(MediaAuthenticationProcessor mediaAuthenticationProcessor) {
        if (this.mediaAuthenticationProcessor != null) {
            removeMediaAuthenticationProcessor(this.mediaAuthenticationProcessor);
        }

        this.mediaAuthenticationProcessor = mediaAuthenticationProcessor;

        if (this.mediaAuthenticationProcessor != null) {
            // Appended at the end, so repeated calls move the tracked processor to the last
            // position.
            addMediaAuthenticationProcessor(mediaAuthenticationProcessor);
        }

    }

    public MediaAuthenticationProcessor getMediaAuthenticationProcessor() {
        return mediaAuthenticationProcessor;
    }

    public void addMediaAuthenticationProcessor(MediaAuthenticationProcessor mediaAuthenticationProcessor) {
        // Duplicates are accepted; the same processor can appear more than once.
        mediaAuthenticationProcessors.add(mediaAuthenticationProcessor);
    }

    public void removeMediaAuthenticationProcessor(MediaAuthenticationProcessor mediaAuthenticationProcessor) {
        // Removes only the first matching occurrence.
        mediaAuthenticationProcessors.remove(mediaAuthenticationProcessor);
    }

    public List<MediaAuthenticationProcessor> getMediaAuthenticationProcessors() {
        return Collections.unmodifiableList(mediaAuthenticationProcessors);
    }

    public JSONObject getPluginConfiguration(String pluginId) {
        // A missing or non-object "pluginConfiguration" yields a new empty object rather than
        // null.
        JSONObject allPluginConfigs = getCoreJsonConfigurationObject().optJSONObject(VSTB_PLUGIN_CONFIGURATIONS);
        if (allPluginConfigs == null) {
            return new JSONObject();
        }

        if (allPluginConfigs.has(pluginId)) {
            // If the key exists but its value is not a JSON object, optJSONObject returns null, so
            // this branch can return null.
            return allPluginConfigs.optJSONObject(pluginId);
        }
        return new JSONObject();
    }

    /**
     * Utility method to retrieve logging level setting, with default "WARN"
     */
    public LogLevel getLoggerLevel() {
        // WARN is the fallback passed to getLogLevel. It is also kept when the stored value throws
        // IllegalArgumentException.
        LogLevel logLevel = LogLevel.WARN;

        try {
            logLevel = LogLevel.getLogLevel(getStartupParameter(StartupKey.LOGGER_LEVEL), logLevel);
        } catch (IllegalArgumentException e) {
            CoreManager.aLog().w("Cannot get logging level - illegal value used - assuming logging is off due to " + e);
        }
        return logLevel;
    }

    /**
     * Returns the plugin logging level that applies when no plugin ID is given.
     *
     * @return the default plugin log level value
     */
    public LogLevel getPluginLoggerLevel() {
        return getPluginLoggerLevel(null);
    }

    /**
     * Same as {@link #getPluginLoggerLevel()} but lets you obtain a plugin-specific logging level
     *
     * @param pid A plugin ID or null
     * @return the log level desired
     */
    public LogLevel getPluginLoggerLevel(String pid) {
        // Stays OFF when PLUGIN_LOGGER_LEVEL is unset.
        LogLevel logLevel = LogLevel.OFF;
        String pluginLoggerString = getStartupParameter(StartupKey.PLUGIN_LOGGER_LEVEL);
        if (pluginLoggerString != null) {
            if (pid == null) {
                // A null pid becomes "", so only a literal "" key or "default" can match it.
                pid = "";
            }
            try {
                // A JSON object maps plugin IDs to levels, with "default" for the rest
                JSONObject logJSON = JSONObjectInstrumentation.init(pluginLoggerString);
                if (logJSON.has(pid)) {
                    // This plugin?  Return its value
                    pluginLoggerString = logJSON.optString(pid, null);
                } else {
                    // If there is no "default" entry, null is passed on to getLogLevel.
                    pluginLoggerString = logJSON.optString("default", null);
                }
            } catch (JSONException e){
                // Warns only when the value looked like JSON but failed to parse. Plain level
                // names pass without a warning.
                if (pluginLoggerString.contains("{")) {
                    CoreManager.aLog().w("Assuming string logger level for " + pluginLoggerString + " due to " +e);
                }
            }
            logLevel = LogLevel.getLogLevel(pluginLoggerString, logLevel);
        }
        return logLevel;
    }

}

package com.ixletor.vstb.eventlogger.exposed;

import android.content.Context;

import com.ixletor.vstb.exposed.BuildDefinitions;
import com.ixletor.vstb.exposed.BuildDefinitions.BuildType;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The configuration for the Event Reporter.
 *
 * This profile provides configuration for the Event Reporter:
 *
 * <ul>
 * <li>EVENT_REPORTING_SERVER_URL: The URL for the server of the event server</li>
 * <li>EVENT_REPORTING_AUTHENTICATION_KEY: The authentication key used to authenticate with the event server</li>
 * <li>EVENT_REPORTING_ENABLED: A boolean to indicate if event reporting is enabled - Defaults to enabled</li>
 * <li>EVENT_REPORTING_TEST_MODE: A boolean to indicate if the test mode is enabled - Defaults to enabled in debug builds, disabled otherwise</li>
 * </ul>
 *
 */
public class EventReporterConfiguration extends AbstractConfiguration<EventReporterConfiguration.StartupKey, EventReporterConfiguration.RuntimeKey> {

    /**
     * Startup and runtime keys are resolved by name through startupValueOf and runtimeValueOf.
     */
    public EventReporterConfiguration(Context context, JSONObject configurationJson) {
        super(context, configurationJson);
    }

    @Override
    public String getId() {
        return EventLoggerVstbPlugin.PLUGIN_ID;
    }
    
    @Override
    protected StartupKey startupValueOf(String value) {
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for a name with no
        // matching constant.
        return StartupKey.valueOf(value);
    }

    @Override
    protected RuntimeKey runtimeValueOf(String value) {
        return RuntimeKey.valueOf(value);
    }

    @Override
    protected boolean isActivelyBound() {
        return false;
    }

    @Override
    protected Map<String, String> getDefaultUrlParams(Context context) {
        // A new empty map is returned on each call.
        return new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getMandatoryUrlParams(Context context) {
        return new HashMap<String, String>();
    }
    
    /**
     * Values are stored as strings and read later with Boolean.parseBoolean. Reporting defaults to
     * enabled. Test mode defaults to true only when BUILD_TYPE is DEBUG.
     */
    @Override
    public Map<StartupKey, String> getDefaultStartupConfig() {
        Map<StartupKey, String> defaultMap = new HashMap<StartupKey, String>();
        
        // Provided default values
        defaultMap.put(StartupKey.EVENT_REPORTING_ENABLED, Boolean.TRUE.toString());
        
        // In DEBUG mode, default the TEST MODE to True
        if (BuildDefinitions.BUILD_TYPE == BuildType.DEBUG) {
            defaultMap.put(StartupKey.EVENT_REPORTING_TEST_MODE, Boolean.TRUE.toString());
        }
        else {
            defaultMap.put(StartupKey.EVENT_REPORTING_TEST_MODE, Boolean.FALSE.toString());
        }
        return defaultMap;
    }
    
    @Override
    public Map<RuntimeKey, Object> getDefaultRuntimeConfig() {
        // Currently there are no Default values for the runtime parameters.
        Map<RuntimeKey, Object> defaultMap = new HashMap<RuntimeKey, Object>();
          
        return defaultMap;
    }

    /**
     * Runtime Keys for Event Reporter Configuration
     */
    public enum RuntimeKey {
        /**
         * Neither runtime key has a default, so both stay unset until provided.
         */
        EVENT_REPORTING_SERVER_URL,
        EVENT_REPORTING_AUTHENTICATION_KEY
    }

    /**
     * Startup Keys for Event Reporter Configuration
     */
    public enum StartupKey {
        EVENT_REPORTING_ENABLED,
        EVENT_REPORTING_TEST_MODE,
        EVENT_REPORTING_APP_ID
    }
}

/*
 * Builds the settings and request query parameters for the video service plugin on top of a
 * generic startup/runtime key configuration. The constructor reads an optional retriever class
 * name from the plugin JSON and creates it by reflection. getUrlParams(int) then layers the stored
 * params plus uniqueId, then the retriever's custom params for that request type, and last the
 * mandatory device and session params, so later layers overwrite earlier keys. Server URLs come
 * from the startup and runtime keys and are passed through HTTPS processing according to the
 * library-wide USE_HTTPS flag. Defaults for both key sets and for the base URL params are supplied
 * through overridden hooks of the parent class.
 */
package com.ixletor.vstb.openvideoservice.exposed;

import android.content.Context;
import android.os.Build;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.core.config.exposed.util.UrlBuilder;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.openvideoservice.JsonDeviceSession;
import com.ixletor.vstb.openvideoservice.OpenVideoSettings;
import com.ixletor.vstb.openvideoservice.exposed.network.model.UrlParamTranslator;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The generic parameters tie the parent's startup and runtime lookups to the two enums below;
 * startupValueOf and runtimeValueOf turn configuration strings back into those keys.
 */
public class OpenVideoServiceConfiguration extends AbstractConfiguration<OpenVideoServiceConfiguration.StartupKey, OpenVideoServiceConfiguration.RuntimeKey> {

    /**
     * Stored and returned through the listener accessors near the end of the class; no method here
     * calls onComplete on it.
     */
    private OpenVideoServiceActionCompletedListener mActionCompletedListener;

    /** Keys used for the config file declaration of the URL Param Retriever Class. */
    public static final String VSTB_URL_PARAMS_RETRIEVER_CLASS_KEY = "urlParamsRetrieverClass";

    // Read from Config file
    private OpenVideoUrlParamRetriever mUrlCustomParamRetriever;

    /**
     * Most keys get a string default in getDefaultRuntimeConfig; VSTB_RIGHTS_REQUEST_URL and
     * SECURITY_REALM get none, and getRightsServerUrl treats a missing VSTB_RIGHTS_REQUEST_URL as
     * null and falls back to the server URL.
     */
    public enum RuntimeKey {
        VSTB_RIGHTS_REQUEST_URL,
        ROAMING_CHECK_ON_LOGIN, // boolean
        ROAMING_CHECK_ON_WIFI_STREAMING, // boolean
        ROAMING_CHECK_ON_3G_STREAMING, // boolean
        ROAMING_CHECK_ON_CONTENT_DL, // boolean
        ROAMING_CHECK_USE_SERVER_SIDE_CHECK, // boolean
        PLAYBACK_RIGHTS_CACHING_TIMEOUT, // timeout for the caching of the rights object for playback - default is 0
        PLAYBACK_DOWNLOAD_VERIFY_RIGHTS, // Boolean - default is TRUE
        DOWNLOAD_DETAILS_MODE, // String - RightsRequest, ContentDetailsRequest default
                               // RightsRequest
        DOWNLOAD_USE_STREAMING_RIGHTS, // Boolean default is FALSE
        LICENSE_ALLOW_MODERN_PLAYREADY_PROXYING,
        SECURITY_REALM;

    }

    /**
     * Allowed values for DOWNLOAD_DETAILS_MODE; the default runtime config stores the name()
     * string of RightsRequest, not the enum constant.
     */
    public enum DownloadDetailsMode {
        RightsRequest, ContentDetailsRequest;
    }

    /**
     * VSTB_SERVER_URL has no default, and getServerUrl throws when it is absent; the other two
     * keys default to the strings "true" and "false".
     */
    public enum StartupKey {
        VSTB_SERVER_URL, REQUIRE_VERSION_CHECK, USE_ENHANCED_LOGIN;
    };

    /**
     * The parent constructor runs first. The class named under urlParamsRetrieverClass needs a
     * no-arg constructor and must implement OpenVideoUrlParamRetriever; a lookup, instantiation or
     * cast failure is rethrown as a RuntimeException that names the class.
     */
    public OpenVideoServiceConfiguration(final Context applicationContext, final JSONObject pluginConfigJSONObject) {
        super(applicationContext, pluginConfigJSONObject);
        // The null fallback leaves the retriever unset when the key is missing from the plugin
        // JSON.
        final String urlParamsRetrieverClassName = pluginConfigJSONObject.optString(VSTB_URL_PARAMS_RETRIEVER_CLASS_KEY, null);
        if (urlParamsRetrieverClassName != null) {
            try {
                this.setUrlParamRetriever((OpenVideoUrlParamRetriever) Class.forName(urlParamsRetrieverClassName).newInstance());
            } catch (final Exception e) {
                throw new RuntimeException("Invalid OpenVideoRequestParamRetrieverClass " + urlParamsRetrieverClassName + " in config file", e);
            }
        }
    }

    @Override
    public Map<String, String> getUrlParams() {
        // Copies the inherited mUrlParams so that callers can modify the result without changing
        // the stored params; uniqueId from the device info overwrites any stored value.
        final Map<String, String> params = new HashMap<String, String>(mUrlParams);
        params.put("uniqueId", CoreManager.aCore().getDeviceInfo().getUniqueID());
        return params;
    }

    /*
     * @return a new Map object containing the current set of Url Params, together with any custom params from the Url Param Retriever and the
     * mandatory params. Note: a new Map is returned on each call, so care must be taken if repeatedly adding / removing parameters and calling this
     * method.
     */
    public Map<String, String> getUrlParams(final int requestType) {
        // Layering order decides precedence. For example, if the stored params hold userId=default
        // and the retriever returns userId=abc, the custom value wins. If a user association
        // exists, the mandatory userId then replaces both.
        final Map<String, String> params = new HashMap<String, String>(getUrlParams());
        if (mUrlCustomParamRetriever != null) {
            try {
                final Map<String, String> customParams = mUrlCustomParamRetriever.getCustomUrlParams(requestType);

                if (customParams != null) {
                    params.putAll(customParams);
                }
            } catch (final Exception ex) {
                // A failing retriever is logged and skipped, so the request still carries the base
                // and mandatory params.
                CoreManager.aLog().w("Warning: Custom Param Retriever " + mUrlCustomParamRetriever + " throws exception: " + ex);
            }
        }

        // Applied last so that device, version, network and session values can't be overridden by
        // stored or custom params; the mandatory map is rebuilt on every call, so it reflects the
        // current session and user.
        params.putAll(getMandatoryUrlParams(mContext));
        return params;
    }

    /**
     * Replacing the retriever, or setting it to null, affects only later getUrlParams(int) calls.
     */
    public void setUrlParamRetriever(final OpenVideoUrlParamRetriever retriever) {
        mUrlCustomParamRetriever = retriever;

    }

    public OpenVideoUrlParamRetriever getUrlParamRetriever() {
        return mUrlCustomParamRetriever;
    }

    /**
     * 
     * @return The server URL, processed according to whether HTTPS is required
     */
    public String getServerUrl() {
        // Throws instead of returning null; getRightsServerUrl's fallback and the plugin's load
        // and unload hooks therefore also throw when VSTB_SERVER_URL is missing.
        final String serverURL = getStartupParameter(StartupKey.VSTB_SERVER_URL);
        if (serverURL == null)
            throw new RuntimeException("StartupKey.VSTB_SERVER_URL not set - invalid configuration");

        // The HTTPS flag comes from the library configuration, and false is passed when that
        // configuration is absent.
        return UrlBuilder.processHttpsUrl(serverURL, isHttpsRequired());
    }

    /**
     * 
     * @return The {@link RuntimeKey#VSTB_RIGHTS_REQUEST_URL} runtime parameter if present, otherwise the {@link #getServerUrl()}
     */
    public String getRightsServerUrl() {
        final String rightsRequestUrl = getRuntimeParameterString(RuntimeKey.VSTB_RIGHTS_REQUEST_URL);
        if (rightsRequestUrl == null) {
            // defaults to server url if not provided
            return getServerUrl();
        }
        // An explicit rights URL gets the same HTTPS processing as the server URL.
        return UrlBuilder.processHttpsUrl(rightsRequestUrl, isHttpsRequired());
    }

    @Override
    public String getId() {
        return OpenVideoServicePlugin.PLUGIN_ID;
    }

    @Override
    public Map<StartupKey, String> getDefaultStartupConfig() {
        // Values are stored as strings ("true"/"false"); VSTB_SERVER_URL is left out and has to
        // come from the loaded configuration.
        final Map<StartupKey, String> startupConfig = new HashMap<StartupKey, String>();

        startupConfig.put(StartupKey.REQUIRE_VERSION_CHECK, Boolean.TRUE.toString());
        startupConfig.put(StartupKey.USE_ENHANCED_LOGIN, Boolean.FALSE.toString());

        return startupConfig;
    }

    @Override
    public Map<RuntimeKey, Object> getDefaultRuntimeConfig() {
        // Every default here is a string, including the numeric timeout "0", even though the map
        // accepts any Object.
        final Map<RuntimeKey, Object> runtimeConfig = new HashMap<RuntimeKey, Object>();
        runtimeConfig.put(RuntimeKey.ROAMING_CHECK_ON_LOGIN, Boolean.FALSE.toString());
        runtimeConfig.put(RuntimeKey.ROAMING_CHECK_ON_WIFI_STREAMING, Boolean.FALSE.toString());
        runtimeConfig.put(RuntimeKey.ROAMING_CHECK_ON_3G_STREAMING, Boolean.FALSE.toString());
        runtimeConfig.put(RuntimeKey.ROAMING_CHECK_ON_CONTENT_DL, Boolean.FALSE.toString());
        runtimeConfig.put(RuntimeKey.ROAMING_CHECK_USE_SERVER_SIDE_CHECK, Boolean.TRUE.toString());
        runtimeConfig.put(RuntimeKey.DOWNLOAD_DETAILS_MODE, DownloadDetailsMode.RightsRequest.name());
        runtimeConfig.put(RuntimeKey.DOWNLOAD_USE_STREAMING_RIGHTS, Boolean.FALSE.toString());
        runtimeConfig.put(RuntimeKey.PLAYBACK_RIGHTS_CACHING_TIMEOUT, "0");
        runtimeConfig.put(RuntimeKey.PLAYBACK_DOWNLOAD_VERIFY_RIGHTS, Boolean.TRUE.toString());
        runtimeConfig.put(RuntimeKey.LICENSE_ALLOW_MODERN_PLAYREADY_PROXYING, Boolean.FALSE.toString());

        return runtimeConfig;
    }

    @Override
    protected Map<String, String> getDefaultUrlParams(final Context context) {
        // Baseline query params: fixed values plus the device-derived formFactor, deviceName,
        // deviceModel and mfgr. In getUrlParams(int), the mandatory userId replaces "default" once
        // an association exists.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("apiVersion", "6");
        params.put("apiRevision", "1");
        params.put("apiBugfix", "0");
        params.put("appId", "0000");
        params.put("appVersion", "1.0");
        params.put("clientVersion", "1.0");
        params.put("clientBuild", "0000");
        params.put("carrierId", "0");

        // The device class from the core device info is translated into the form factor string
        // sent to the server.
        params.put("formFactor", UrlParamTranslator.getDeviceType(CoreManager.aCore().getDeviceInfo().getDeviceClass()));

        final String deviceClassName = CoreManager.aCore().getDeviceInfo().getDeviceClassName();
        params.put("deviceName", deviceClassName);
        params.put("deviceModel", Build.MODEL);
        params.put("mfgr", Build.MANUFACTURER);
        params.put("roamingCheck", "false");
        params.put("render", "json");
        params.put("userId", "default");
        params.put("webvtt", "true");
        params.put("locale", "en-US");

        return params;
    }

    @Override
    protected Map<String, String> getMandatoryUrlParams(final Context context) {
        final Map<String, String> params = new HashMap<String, String>();

        // uniqueId is set here as well, so it is present even when the stored params lack it.
        String param = CoreManager.aCore().getDeviceInfo().getUniqueID();
        params.put("uniqueId", param);

        param = LibraryManager.getVersion();
        params.put("libraryVersion", param);

        param = getOsVersion();
        params.put("osVersion", param);

        params.put("osSDKInt", Integer.toString(AndroidApiLevelUtils.getApiLevel()));

        param = CoreManager.aCore().getDeviceInfo().getPlatformId();
        params.put("osPlatform", param);

        param = CoreManager.aCore().getNetworkManager().getNetworkName();
        params.put("network", param);

        // userId is added only while an association exists; otherwise whatever userId the earlier
        // layers held is left in place.
        if (LibraryManager.getInstance().getAssociation() != null) {
            param = LibraryManager.getInstance().getAssociation().getUser().getId();
            params.put("userId", param);
        }

        final DeviceSession session = LibraryManager.getInstance().getDeviceSession();
        // Only a JsonDeviceSession supplies a session id; any other DeviceSession, or none, leaves
        // sessionId out.
        if (session != null && session instanceof JsonDeviceSession) {
            param = ((JsonDeviceSession) session).getSessionId();
            params.put("sessionId", param);
        }

        // A null id leaves subscriberId out entirely instead of sending an empty value.
        param = new OpenVideoSettings().getQuickplayId();
        if (param != null) {
            params.put("subscriberId", param);
        }

        return params;
    }

    /**
     * Reports an OS release of "N" as "7.0" so that the server never receives "N" as the OS version.
     * 
     * @return the OS version to report to the server
     */
    private String getOsVersion() {
        String osVersion = android.os.Build.VERSION.RELEASE;
        if ("N".equals(osVersion)) {
            osVersion = "7.0";
        }
        return osVersion;
    }

    @Override
    public StartupKey startupValueOf(final String stringValue) {
        // Enum.valueOf throws IllegalArgumentException for any name that matches no key.
        return StartupKey.valueOf(stringValue);
    }

    @Override
    public RuntimeKey runtimeValueOf(final String stringValue) {
        return RuntimeKey.valueOf(stringValue);
    }

    @Override
    protected boolean isActivelyBound() {
        return false;
    }

    /**
     * Callback that carries a request id and its JSON response; this class only holds one instance
     * for others to fetch.
     */
    public static interface OpenVideoServiceActionCompletedListener {
        void onComplete(int requestId, JSONObject jsonResponse);
    }

    public void setOpenVideoServiceActionCompletedListener(final OpenVideoServiceActionCompletedListener listener) {
        this.mActionCompletedListener = listener;
    }

    public OpenVideoServiceActionCompletedListener getOpenVideoServiceActionCompletedListener() {
        return this.mActionCompletedListener;
    }

    /**
     * Static, so it reads the library-level configuration rather than this plugin's own keys.
     */
    private static boolean isHttpsRequired() {
        final com.ixletor.vstb.exposed.LibraryConfiguration libraryConfig = getVSTBLibraryConfiguration();
        return (libraryConfig != null) ? libraryConfig.getStartupParameterBoolean(LibraryConfiguration.StartupKey.USE_HTTPS) : false;
    }
}

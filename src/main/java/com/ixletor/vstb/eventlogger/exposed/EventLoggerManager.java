package com.ixletor.vstb.eventlogger.exposed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.location.Coordinates;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.eventlogger.exposed.client.ClientEventReporter;
import com.ixletor.vstb.eventlogger.hidden.client.DefaultClientEventReporter;
import com.ixletor.vstb.eventlogger.hidden.events.model.DeviceSegmentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.DeviceStateParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.LocationParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.UserParam;
import com.ixletor.vstb.exposed.BuildDefinitions;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;

import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.json.JSONObject;

/**
 * Process-wide singleton. A plugin must be set and init called before events reach it; until then
 * the logging calls only warn.
 */
public final class EventLoggerManager {
    private static EventLoggerManager sInstance = null;

 // Plugin functionality

    /**
     * Notifier to receive event-related notifications and prepare values that
     * are simply emitted by the event logger. 
     */
    static IEventLoggerNotifier sEventLoggerNotifier = null;

    /**
     * Logger plugin responder. This interface can be used to receive notifications for various
     * logger operations and intercept the given functionality as desired.
     */
    public interface IEventLoggerPluginResponder
    {
        /**
         * Called whenever the event logger will attempt to log an event.
         *
         * @param event The event to be logged.
         * @param jsonEvent The event JSON to be logged.
         * @return True to explicitly allow the event to be logged, false to disallow.
         */
        boolean onWillLogEvent(BaseEvent event, String jsonEvent);

        /**
         * Called whenever the event logger will attempt to send events through the given protocol.
         *
         * @param protocolName The name of the protocol.
         * @param data The data to be sent.
         */
        void onWillSendEvents(String protocolName, Object data);

        /**
         * Called whenever the event logger has sent events through the given protocol.
         *
         * @param protocolName The name of the protocol.
         * @param data The data sent.
         */
        void onDidSendEvents(String protocolName, Object data);
    }

    /**
     * Logger plugin interface. This interface is used to interact with and initialize
     * the plugin that carries out logging operations.
     */
    public interface IEventLoggerPlugin {
        /**
         * Initialize the logger plugin and attach the given plugin responder.
         *
         * @param context The current context.
         * @param responder The responder which is used to receive various callbacks from the plugin.
         */
        void init(final Context context, final IEventLoggerPluginResponder responder);

        /**
         * Called to release resources claimed by plugin.
         */
        void releaseResources();

        /**
         * Called to wipe all existing data from the underlying plugin.
         */
        void clearDatabase();

        /**
         * Starts the event reporting process.
         */
        void startEventReporting();

        /**
         * Stops the event reporting process.
         */
        void stopEventReporting();

        /**
         * Starts dispatching all events.
         */
        void dispatch();

        /**
         * Logs the given event into the plugin.
         *
         * @param event The mandatory event to be logged.
         * @return True if the operation was successful, false if otherwise.
         */
        boolean logEvent(BaseEvent event);

        /**
         * Logs the given event into the plugin asynchronously.
         *
         * @param event The mandatory event to be logged.
         */
        void logEventAsync(BaseEvent event);
    }

    /**
     * Sets an event notifier which can be used to receive event-related notifications and 
     * prepare values that are simply emitted by the event logger.
     * <p>
     *
     * @param eventsNotifier
     * A strongly retained object which implements the event notifier interface to receive
     * various event-related notifications.
     */
    public static void setEventNotifier(IEventLoggerNotifier eventsNotifier) {
        // Static, so one notifier serves the whole process. stopEventReporting clears it to null.
        sEventLoggerNotifier = eventsNotifier;
    }
    
    IEventLoggerPlugin mEventLoggerPlugin = null;

    static class EventLoggerPluginResponder implements IEventLoggerPluginResponder
    {
        @Override
        public boolean onWillLogEvent(BaseEvent event, String jsonEvent)
        {
            // With no notifier set, every event is allowed.
            return (sEventLoggerNotifier != null) ? sEventLoggerNotifier.onWillLogEvent(event, jsonEvent) : true;
        }

        @Override
        public void onWillSendEvents(String protocolName, Object data)
        {
            if (sEventLoggerNotifier != null)
            {
                sEventLoggerNotifier.onWillSendEvents(protocolName, data);
            }
        }

        @Override
        public void onDidSendEvents(String protocolName, Object data)
        {
            if (sEventLoggerNotifier != null)
            {
                sEventLoggerNotifier.onDidSendEvents(protocolName, data);
            }
        }
    }

    /** Event Responder for received callbacks. This is localized within the event logger. */
    EventLoggerPluginResponder mResponder;

    private EventReporterConfiguration mConfiguration;

    /**
     * Sets the event logger plugin that will be used in log all events.
     *
     * @param eventLoggerPlugin The mandatory event logger plugin.
     */
    public final void setEventLoggerPlugin(IEventLoggerPlugin eventLoggerPlugin) {
        Validate.notNull(eventLoggerPlugin, "eventLoggerPlugin");
        mEventLoggerPlugin = eventLoggerPlugin;
    }

    /**
     * Initializes the event logger plugin <b>only after</b> the user has set the plugin by
     * calling the {@link #setEventLoggerPlugin(IEventLoggerPlugin)} method.
     *
     * @param appContext The application context.
     * @param appId The application ID; must not be negative.
     */
    public final void init(final Context appContext, long appId) {
        // Order is enforced: setEventLoggerPlugin must come before init.
        if (mEventLoggerPlugin == null) {
            throw new IllegalStateException("setEventLoggerPlugin has not yet been called");
        }
        // Zero passes this check. A zero id is later looked up from the registered plugin's
        // startup parameter when events are logged.
        if (appId < 0) {
            throw new IllegalArgumentException("AppID must be positive numeric value.");
        }
        mApplicationId = appId;
        // This Gson instance serializes events into the JSON preview passed to onWillLogEvent.
        mJsonProcessor = new GsonBuilder().create();
        mResponder = new EventLoggerPluginResponder();
        mEventLoggerPlugin.init(appContext, mResponder);
    }

    /**
     * Called to release resources claimed by plugin.
     */
    public final void releaseResources()
    {
        // Requires a plugin to have been set; unlike startEventReporting there is no null check
        // here.
        mEventLoggerPlugin.releaseResources();
    }

    /**
     * Called to wipe all existing data from the underlying plugin.
     */
    public final void wipeData()
    {
        mEventLoggerPlugin.clearDatabase();
    }

 // Event Logger functionality

    Gson mJsonProcessor = null;
    private long mApplicationId = 0;
    private JsonParser mJsonParser = null;
    private SerialThreadPool mSerialThreadQueue;
    private String mCachedQPId = null;
    private String mCachedAppVersion = null;
    private DeviceSegmentParam mCachedDeviceSegment = null;
    private UserParam mCachedUserParams = null;
    private String mCachedExternalSessionId = null;
    private JsonObject mCachedCustomEventData = null;
    private ReverseGeoLocation mClientSpecifiedLocation = null; // Can be null.
    private boolean mCachedIsTestModeEnabled = false;
    
    private ClientEventReporter mClientEventReporter;

    /**
     * Returns the handle to the singleton instance of this manager.
     *
     * @return - The singleton instance of this manager.
     */
    public static synchronized EventLoggerManager getInstance()
    {
        if (EventLoggerManager.sInstance == null) {
            EventLoggerManager.sInstance = new EventLoggerManager();
        }
        return EventLoggerManager.sInstance;
    }

    /**
     * Debug builds start in test mode. The serial pool gives logEventAsync its one-at-a-time,
     * submission-order execution.
     */
    private EventLoggerManager()
    {
        // Debug builds report events in test mode.
        if (BuildDefinitions.isDebugBuild())
        {
            enableTestModeReporting(true);
        }
        mSerialThreadQueue = CoreManager.aCore().newSerialThreadPool();
        mClientEventReporter = new DefaultClientEventReporter();
    }
    
    /**
     * Returns the event logger manager initialization configuration.
     * <p>
     * @return
     * The event logger manager initialization configuration.
     */
    public final EventReporterConfiguration getConfiguration()
    {
        return this.mConfiguration;
    }

    /**
     * Sets the event logger manager initialization configuration.
     * <p>
     * @param configuration
     * The mandatory event logger manager initialization configuration.
     *
     * @see #startEventReporting()
     * @see #stopEventReporting()
     */
    public final void setConfiguration(final EventReporterConfiguration configuration)
    {
        this.mConfiguration = configuration;
    }

    /**
     * Begins gathering events and sending them for analytics through the plugin, if one is set.
     */
    public final void startEventReporting()
    {
        CoreManager.aLog().i("startEventReporting() requested.");
        if (mEventLoggerPlugin != null)
        {
            mEventLoggerPlugin.startEventReporting();
        }
    }

    /**
     * Stops events from being gathered and sent for analytics. This should only get 
     * used in circumstances where event analytics is not needed/wanted for the application.
     * <p>
     * This also clears the event notifier.
     */
    public final void stopEventReporting()
    {
        CoreManager.aLog().i("stopEventReporting() requested.");
        // After this, events are no longer shown to any notifier and are always allowed.
        setEventNotifier(null);
        if (mEventLoggerPlugin != null)
        {
            mEventLoggerPlugin.stopEventReporting();
        }
    }

    /**
     * Sends all data for this element to the collector. 
     *
     * @throws IllegalStateException if no event logger plugin has been set.
     */
    public final void dispatch() {
        CoreManager.aLog().i("dispatch() requested.");
        if (mEventLoggerPlugin == null) {
            throw new IllegalStateException("setEventLoggerPlugin has not yet been called");
        }
        mEventLoggerPlugin.dispatch(); 
    }

    /**
     * Logs the event for analytics. Before the event is logged, several values that live
     * outside the event are attached to it. This runs on the calling thread.
     * <p>
     * @return FALSE if the event failed to be logged or no plugin is set; TRUE if it was
     * logged or the notifier declined it.
     */
    public final boolean logEvent(final VstbBaseEvent event)
    {
        boolean success = false;

        if (mEventLoggerPlugin == null)
        {
            CoreManager.aLog().w("logEvent() Called without initializing plugin.");
        }
        else
        {
            // Ensure values that live outside the event are set.
            attachAdditionalMetrics(event);

            // Only log an event if it's allowed.
            if (mResponder != null)
            {
                // mResponder is set only by init. Before init the notifier step is skipped and the
                // event goes straight to the plugin.
                String eventData = mJsonProcessor.toJson(event);
                boolean allowedToLog = mResponder.onWillLogEvent(event, eventData);
                if (allowedToLog == false)
                {
                    // A declined event reports true: it counts as handled, not as a failure.
                    return true;
                }
                
                // Re-attach the custom data field object, since the notifier may have
                // changed the event's custom data.
                attachCustomDataObject(event);
            }
            
            // Log the newly augmented event...
            CoreManager.aLog().i("Logging event %s", event);
            success = mEventLoggerPlugin.logEvent(event);
        }

        return success;
    }

    /**
     * Logs the event for analytics. Before the event is logged, several values that live
     * outside the event are attached to it.
     * <p>
     * This runs on a separate thread.
     */
    public final void logEventAsync(final VstbBaseEvent event) {
        if (mEventLoggerPlugin == null) {
            CoreManager.aLog().w("logEventAsync() Called without initializing plugin.");
        } else {
            // Attachment, notification and logging all run later on the serial pool. Changes the
            // caller makes to the event after submitting may appear in what is logged.
            mSerialThreadQueue.submit(new Runnable() {
                @Override
                public void run() {
                    // Ensure values that live outside the event are set.
                    attachAdditionalMetrics(event);

                    // Only log an event if it's allowed.
                    if (mResponder != null)
                    {
                        String eventData = mJsonProcessor.toJson(event);
                        boolean allowedToLog = mResponder.onWillLogEvent(event, eventData);
                        if (allowedToLog == false)
                        {
                            // Declined events are dropped with no log entry.
                            return;
                        }

                        // Re-attach the custom data field object, since the notifier may have
                        // changed the event's custom data.
                        attachCustomDataObject(event);
                    }

                    // Log the newly augmented event...
                    CoreManager.aLog().i("Logging event %s", event);
                    mEventLoggerPlugin.logEventAsync(event);
                }
            });
        }
    }

    /**
     * Sets the optional information needed for the user's account.
     * <p>
     * By default this will have no values set. Passing null for all values clears it.
     * <p>
     * @param accountID - The optional account ID.
     * @param subAccountID - The optional sub-account ID.
     * @param accountType - The optional account type.
     */
    public final void setUserAccountInfo(String accountID, String subAccountID, String accountType) {
        // Only all three nulls clear the params. Otherwise a null argument is stored as null on
        // the existing object.
        if (accountID == null && subAccountID == null && accountType == null)
        {
            mCachedUserParams = null;
        }
        else {
            if (mCachedUserParams == null) {
                mCachedUserParams = new UserParam();
            }
            mCachedUserParams.setAccountID(accountID);
            mCachedUserParams.setSubAccountID(subAccountID);
            mCachedUserParams.setAccountType(accountType);
        }
    }

    /**
     * Sets an identifier provided by the application to show within event reporting.
     * <p>
     * By default this will be null.
     * <p>
     * @param externalSessionID - The optional external session ID.
     */
    public final void setExternalSessionId(String externalSessionID) {
        if (externalSessionID == null)
        {
            mCachedExternalSessionId = null;
        }
        else {
            mCachedExternalSessionId = externalSessionID;
        }
    }

    /**
     * Sets the custom event data field object to be included with every event.
     * <p>
     * By default this will be null. 
     * <p>
     * @param customEventData - The customEventData.
     */
    public final void setCustomData(JSONObject customEventData)
    {
        // Null clears the cached data. An empty object leaves the previous value in place.
        if (customEventData == null) {
            mCachedCustomEventData = null;
        }
        else if (customEventData.length() > 0) {
            // Converts the org.json object to a Gson object by serializing it to text and parsing
            // it back.
            mCachedCustomEventData =
                    getJsonParser().parse(!(customEventData instanceof JSONObject) ? customEventData.toString()
                            : JSONObjectInstrumentation.toString(customEventData)).getAsJsonObject();
        }
    }
    
    /**
     * Sets the {@link com.ixletor.core.config.exposed.location.ReverseGeoLocation} object
     * specified by a third-party integrator. If this value is not set, the library will use
     * the location from the library configuration, or else the user's most recent location
     * (if the location manager reveals that location providers are enabled).
     * <p>
     *
     * @param location The {@link com.ixletor.core.config.exposed.location.ReverseGeoLocation}
     * object.
     */
    public final void setClientSpecifiedLocation(final ReverseGeoLocation location)
    {
        mClientSpecifiedLocation = location;
    }

    /**
     * Sets to indicate whether all exposed {@link com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent}
     * data should be sent with test mode enabled.
     * <p>
     * By default this will be false.
     * <p>
     * @param isTestModeEnabled
     * <ul>
     * <li> true - Enables all event data to be sent in test mode
     * <li> false - Disables all event data to be sent in test mode
     * </ul>
     */
    public final void enableTestModeReporting(final boolean isTestModeEnabled)
    {
        CoreManager.aLog().i("enableTestModeReporting() has been set to: " + isTestModeEnabled);
        this.mCachedIsTestModeEnabled = isTestModeEnabled;
    }
    
    /**
     * Queries to check if the test mode is enabled or not.
     * <p>
     * @return
     * <ul>
     * <li> true - If the test mode has been enabled.
     * <li> false - If the test mode has been disabled.
     * </ul>
     */
    public final boolean isTestModeEnabled()
    {
        return this.mCachedIsTestModeEnabled;
    }
    
    /**
     * @return The mandatory client event reporter.
     */
    public final ClientEventReporter getClientEventReporter()
    {
        return this.mClientEventReporter;
    }
    
    /**
     * Sets the mandatory client event reporter that will be used to handle client
     * events submitted by third party developers.
     * <p>
     * By default, this is set to a new instance of {@link DefaultClientEventReporter}.
     * <p>
     * @param clientEventReporter
     * The mandatory client event reporter.
     */
    public final void setClientEventReporter(final ClientEventReporter clientEventReporter)
    {
        this.mClientEventReporter = clientEventReporter;
    }

    /**
     * Runs before every log. The first call caches the app version, device segment and QPID for
     * later events.
     */
    final void attachAdditionalMetrics(final VstbBaseEvent event) {
        // Pick up the current application version and append it to the event metrics.
        if (mCachedAppVersion == null) {
            event.setApplicationVersion(CoreManager.aCore().getApplicationInfo().getVersionName());
            mCachedAppVersion = event.getApplicationVersion();
        }
        else {
            event.setApplicationVersion(mCachedAppVersion);
        }

        // Cache the application ID if needed so we don't have to ping the configuration subsystem
        // multiple times.
        if (mApplicationId == 0) {
            // A parse failure or missing plugin only logs a warning. The id stays 0 and the lookup
            // is retried on the next event.
            try {
                EventReporterConfiguration eventConfigs = EventLoggerVstbPlugin.getRegisteredPlugin().getConfiguration();
                if (eventConfigs != null) {
                    mApplicationId = Integer.valueOf(eventConfigs
                            .getStartupParameter(EventReporterConfiguration.StartupKey.EVENT_REPORTING_APP_ID));
                }
            }
            catch (NumberFormatException nfe) {
                CoreManager.aLog().w("Unable to parse app ID", nfe);
            }
            catch (Exception e) {
                CoreManager.aLog().w("meet exception:%s",e);
            }
            event.setAppId(mApplicationId);
        }
        else {
            event.setAppId(mApplicationId);
        }

        // Get the device session identifier and place it as the event's QPID (if possible). 
        final DeviceSession session = LibraryManager.getInstance().getDeviceSession();
        // The QPID is cached from the first event that sees a device session. Until then, events
        // receive the cached value, which is null.
        if (mCachedQPId == null &&  session != null) {
            String qpid = session.getDeviceSessionId();
            event.getVstb().setQPID(qpid);
            mCachedQPId = event.getVstb().getQPID();
        }
        else {
            event.getVstb().setQPID(mCachedQPId);
        }

        // Routing is always ASYNC, even when logEvent runs on the calling thread.
        event.setRouting("ASYNC");

        // Attach cached values.
        event.setUser(mCachedUserParams);
        event.setExternalSessionID(mCachedExternalSessionId);
        event.setTestMode(mCachedIsTestModeEnabled);
        
        // Attach custom data field parameters from the developer to the event (if defined).
        attachCustomDataObject(event);

        // Other information.
        attachLibraryInfo(event);
        attachDeviceSegmentInfo(event);
        attachLocationInfo(event);
    }

    // Library information
    private static void attachLibraryInfo(final VstbBaseEvent event) {
        // Specific to the version of the VSTB library.
        event.getVstb().setVstbVersion("6.1.0.118");
        // Fixed library version values reported with every event.
        event.getVstb().setVstbApiVersion("6");
        event.getVstb().setVstbApiRevision("1");
    }

    // Device information.
    private void attachDeviceSegmentInfo(final VstbBaseEvent event) {
        IDeviceInfo deviceInfo = CoreManager.aCore().getDeviceInfo();
        
        // The device segment is built once and reused. Device state is rebuilt for each event.
        if (mCachedDeviceSegment == null) {
            DeviceSegmentParam deviceSegment = new DeviceSegmentParam(deviceInfo);
            event.setDeviceSegment(deviceSegment);
            mCachedDeviceSegment = deviceSegment;
        }
        else {
            event.setDeviceSegment(mCachedDeviceSegment);
        }

        // Device state is attached no matter what.
        event.setDeviceState(new DeviceStateParam(deviceInfo));
    }

    // Location information.
    final void attachLocationInfo(final VstbBaseEvent event) {

        // Without a CoreManager instance, no location is attached at all.
        if (CoreManager.getInstance() != null)
        {
            LocationParam locationInfo = new LocationParam();
            LibraryConfiguration configManager = LibraryManager.getInstance().getConfiguration();
    
            // Pick up the user's location (if any)
            // We want to use a location specified by the integrator. If there isn't one,
            // then we pick up the device's last GPS location retrieved from the device.
            ReverseGeoLocation userLocation = null;
    
            // First, we check the location set by the integrator on this class.
            if (mClientSpecifiedLocation != null)
            {
                // Precedence: the client-specified location, then the USER_LOCATION runtime
                // parameter (also reported as clientSpecified), then the last known device
                // location.
                userLocation = mClientSpecifiedLocation;
                locationInfo.setSource(LocationParam.LocationSource.clientSpecified);
            }
            // Otherwise, we will now check the configuration property for the user location.
            else if (configManager != null &&
                     configManager.getRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_LOCATION) != null)
                     {
                         userLocation = ReverseGeoLocation.newInstanceFromObject(configManager.getRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_LOCATION));
                         locationInfo.setSource(LocationParam.LocationSource.clientSpecified);
                     }
            // Otherwise, we will now check the location manager if location providers are enabled.
            else if (CoreManager.aLocationManager().hasLocationProvidersEnabled())
            {
                // Pick up the last known GPS location (if any, or unknown).
                userLocation = CoreManager.aLocationManager().getLastKnownReverseGeoLocation();
                locationInfo.setSource(LocationParam.LocationSource.deviceGPS);
            }
    
            /*
             * If a user location was not picked up, check to see the locationManager has any location providers
             * that could potentially pick up the user's location. If there are no providers,
             * the source is none; otherwise it is unknown.
             */
            if (userLocation == null)
            {
                // The source is none when no providers are enabled, and unknown when providers
                // exist but no location was found.
                if (!CoreManager.aLocationManager().hasLocationProvidersEnabled())
                {
                    locationInfo.setSource(LocationParam.LocationSource.none);
                }
                else
                {
                    locationInfo.setSource(LocationParam.LocationSource.unknown);
                }
            }

            // Carrier country is the fallback. It is overwritten by the address country when the
            // location has an address.
            String countryCode = CoreManager.aCore().getDeviceInfo().getMobileCarrierCountryCode();
            if (countryCode != null) {
                locationInfo.setCountry(countryCode);
            }
            
            // If we found a location for the user, attach.
            double latitude = 0;
            double longitude = 0;
            if (userLocation != null)
            {
                Coordinates coords = userLocation.getCoordinates();
    
                if (coords != null)
                {
                    latitude = coords.getLatitude();
                    longitude = coords.getLongitude();
                }
        
                if (userLocation.getAddress() != null) {
                    locationInfo.setCountry(userLocation.getCountry());
                    locationInfo.setTerritory(userLocation.getState());
                    locationInfo.setCity(userLocation.getCity());
                }   
            }
    
            // Coordinates 0,0 count as absent and are left unset. Latitude 0 with longitude 12.5
            // is still attached.
            if (latitude != 0 || longitude != 0)
            {
                locationInfo.setLatitude(latitude);
                locationInfo.setLongitude(longitude);
            }
    
            event.setLocation(locationInfo);
        }
    }
    
    /**
     * Attaches the custom data field to the event. The data is taken from two sources:
     * <ol>
     * <li> The custom data field object set on the event.
     * <li> The custom data field object set via the client API.
     * </ol>
     * When both are present they are merged, with values set on the event taking precedence.
     *
     * @param event The event to attach the custom data field to.
     */
    final void attachCustomDataObject(final VstbBaseEvent event) {
        
        JsonObject userCustomData = null;
        final JSONObject userCustomDataRaw = event.getCustomData();
        if (userCustomDataRaw != null && userCustomDataRaw.length() > 0) {
            userCustomData =
                    getJsonParser().parse(!(userCustomDataRaw instanceof JSONObject) ? userCustomDataRaw.toString()
                            : JSONObjectInstrumentation.toString(userCustomDataRaw)).getAsJsonObject();
        }
        // When neither the cached data nor the event holds custom data, the event's custom data
        // field is left untouched.
        if (mCachedCustomEventData != null && userCustomData == null) {
            event.setEventCustomData(mCachedCustomEventData);
        }
        else if (mCachedCustomEventData == null && userCustomData != null) {
            event.setEventCustomData(userCustomData);
        }
        else if (mCachedCustomEventData != null && userCustomData != null)
        {
            // Cloning keeps the merge from mutating the shared cached object that later events
            // reuse.
            JsonObject mergedCustomData = cloneGsonObject(mCachedCustomEventData);

            for (Map.Entry<String, JsonElement> cr : userCustomData.entrySet())
            {
                // add() replaces an existing key, so when key "a" is in both sources, the event's
                // value wins.
                mergedCustomData.add(cr.getKey(), cr.getValue());
            }

            event.setEventCustomData(mergedCustomData);
        }
    }

    private JsonObject cloneGsonObject(JsonObject object) {
        // A deep copy made by round-tripping through JSON text.
        String jsonString = object.toString();
        JsonObject copy = getJsonParser().parse(jsonString).getAsJsonObject();
        return copy;
    }

    private JsonParser getJsonParser() {
        // Created on first use and reused for every later parse.
        if (mJsonParser == null) {
            mJsonParser = new JsonParser();
        }
        
        return mJsonParser;
    }
}

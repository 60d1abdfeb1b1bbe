/*
 * Connects event logging to the plugin lifecycle, with the EventLoggerManager singleton as the
 * state that every callback shares. Registration hands the EventLoggerPluginImpl singleton to the
 * manager and initialises it with the app context and id. Configuration comes either from the
 * constructor or later from framework JSON. Loading attaches app-state and library listeners and
 * starts reporting if it is enabled, and unloading undoes those steps and clears the manager's
 * configuration. Playback, download and proxy-session callbacks attach per-instance loggers or
 * forward session states to ProxyClientEventReporter.
 */
package com.ixletor.vstb.eventlogger.exposed;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.appstate.ApplicationStateListenerModel;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.eventlogger.exposed.EventReporterConfiguration.StartupKey;
import com.ixletor.vstb.eventlogger.exposed.client.events.AppStateBackgroundEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.AppStateForegroundEvent;
import com.ixletor.vstb.eventlogger.hidden.EventLoggerPluginImpl;
import com.ixletor.vstb.eventlogger.hidden.listeners.PlaybackEventReportingListener;
import com.ixletor.vstb.eventlogger.hidden.listeners.VstbEventReportingListeners;
import com.ixletor.vstb.eventlogger.hidden.utils.DownloadEventLogger;
import com.ixletor.vstb.eventlogger.hidden.utils.PlaybackEventLogger;
import com.ixletor.vstb.eventlogger.hidden.utils.ProxyClientEventReporter;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.ixletor.vstb.plugin.v2.ProxyClientSession;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class EventLoggerVstbPlugin implements VstbPlugin {

    /** The constant to specify the frameworks plugin id of this plugin. */
    public static final String PLUGIN_ID = "EVENT_LOGGER";

    /** The constant to specify the version of this plugin. */
    public static final String PLUGIN_VERSION = "v5";

    /** The application context */
    private final Context mAppContext;

    /**
     * Passed to EventLoggerManager.init on registration; with the configuration constructor it
     * comes from EVENT_REPORTING_APP_ID.
     */
    private final int mAppId;

    /**
     * Created in onPluginLoaded, so it is null before loading; it is added to both the library
     * listener model and the active configuration, and removed from both on unload.
     */
    private VstbEventReportingListeners mVstbListeners;

    /**
     * Created on load and removed from the app background state manager on unload; null before the
     * first load.
     */
    private EventStateListener mEventStateListener;

    /**
     * Set only by the configuration constructor; when non-null it takes precedence over any
     * framework-supplied JSON configuration.
     */
    private EventReporterConfiguration mProvidedConfiguration;

    /**
     * Convenience method to get the registered EventLogger plugin within the VSTB framework.
     *
     * @return The {@link EventLoggerVstbPlugin} instance registered as a plugin in the VSTB framework.
     */
    public static EventLoggerVstbPlugin getRegisteredPlugin() {
        // The cast throws ClassCastException if a plugin of another type is registered under
        // EVENT_LOGGER.
        return (EventLoggerVstbPlugin) LibraryManager.getInstance().getPluginManager().getPlugin(PLUGIN_ID);
    }

    /**
     * Create the instance of the EventLogger VSTB Plugin.
     *
     * @param appContext
     *            The Application context
     * @param appId
     *            The application id
     */
    public EventLoggerVstbPlugin(Context appContext, int appId) {
        this.mAppContext = appContext;
        this.mAppId = appId;
        mProvidedConfiguration = null;
    }

    /**
     * Create the instance of the EventLogger VSTB Plugin with a provided configuration.
     *
     * The application id is read from the provided configuration.
     *
     * @param appContext
     *            The Application context
     * @param configuration The provided configuration (Startup Parameters) to configure the EventLogger plugin
     */
    public EventLoggerVstbPlugin(Context appContext, EventReporterConfiguration configuration) {
        this.mAppContext = appContext;
        // A missing EVENT_REPORTING_APP_ID gives an app id of 0.
        this.mAppId = configuration.getStartupParameterInt(StartupKey.EVENT_REPORTING_APP_ID, 0);
        mProvidedConfiguration = configuration;
    }

    /**
     * @return appId
     */
    public Integer getAppId() {
        return mAppId;
    }

    /**
     * @return Context set during the creation of this plugin
     */
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getId() {
        return PLUGIN_ID;
    }

    @Override
    public String getVersion() {
        return PLUGIN_VERSION;
    }

    @Override
    public EventReporterConfiguration getConfiguration() {
        // Falls back to the manager's configuration, which is null before framework configuration
        // arrives and after onPluginUnloaded clears it.
        return (mProvidedConfiguration == null) ?  EventLoggerManager.getInstance().getConfiguration() : mProvidedConfiguration;
    }

    @Override
    public void onPluginRegistered(Context context) {
        EventLoggerPluginImpl plugin = EventLoggerPluginImpl.getInstance();

        // The plugin implementation is handed to the manager before init runs, so init already has
        // it in place.
        EventLoggerManager.getInstance().setEventLoggerPlugin(plugin);

        EventLoggerManager.getInstance().init(mAppContext, mAppId);
    }

    @Override
    public void onPluginDeregistered() {
        EventLoggerManager.getInstance().releaseResources();
    }

    @Override
    public void onPluginConfigurationAvailable(Context context, JSONObject configurationJson) {
        // Framework JSON is wrapped and installed only when no constructor configuration exists;
        // otherwise it is discarded.
        if (mProvidedConfiguration == null) {
            EventReporterConfiguration configuration = new EventReporterConfiguration(context, configurationJson);

            // Plug the Event Reporter Configuration into the manager
            EventLoggerManager.getInstance().setConfiguration(configuration);
        }
        else {
            // Configuration Ignored
            if (configurationJson.length() != 0) {
                // The warning fires only for a non-empty object, so an empty JSON object is
                // dropped without logging.
                CoreManager.aLog().w("Ignoring VSTB provided configuration as configuration provided in EventLogger Plugin Constructor - Ignored: " + configurationJson);
            }
        }
    }

    @Override
    public void onPluginLoaded(Context context, FutureListener<Void> listener) {
        // Build the listeners for event reporting
        mVstbListeners = new VstbEventReportingListeners();
        // Both listeners are rebuilt on every load, replacing any references left from an earlier
        // load.
        mEventStateListener = new EventStateListener();

        // Register the listeners
        LibraryManager.getInstance().getCore().getAppBackgroundStateManager().addListener(mEventStateListener);
        LibraryManager.getInstance().getLibraryListenerModel().addListener(mVstbListeners);
        
        // A constructor configuration was never passed to the manager by
        // onPluginConfigurationAvailable, so it is installed here before the manager's
        // configuration is read.
        if (mProvidedConfiguration != null) {
            EventLoggerManager.getInstance().setConfiguration(mProvidedConfiguration);
        }
        // Registering on the configuration lets the reporting listeners receive configuration
        // changes as well as library events.
        EventLoggerManager.getInstance().getConfiguration().addListener(mVstbListeners);

        // Reporting starts only when EVENT_REPORTING_ENABLED parses as true; test mode alone does
        // not start it.
        if (isEventReportingEnabled(EventLoggerManager.getInstance().getConfiguration())) {
            startEventReporting(EventLoggerManager.getInstance().getConfiguration());
        }

        // Success is reported synchronously once listeners are attached, without waiting for event
        // reporting to begin.
        new FutureListenerModel<Void>(this, listener).onSuccess(null, null);
    }

    @Override
    public void onPluginReset(Context context) {
        EventLoggerManager.getInstance().wipeData();
    }

    @Override
    public void onPluginError(String message, ErrorInfo errorInfo) {
        // Do nothing
    }

    @Override
    public void onPluginUnloaded(FutureCallbackListener<Void> listener) {
        LibraryManager.getInstance().getCore().getAppBackgroundStateManager().removeListener(mEventStateListener);
        LibraryManager.getInstance().getLibraryListenerModel().removeListener(mVstbListeners);
        // Uses getConfiguration so that a constructor configuration is the one the listener is
        // removed from.
        EventReporterConfiguration configuration = getConfiguration();
        if (configuration != null) {
            configuration.removeListener(mVstbListeners);
        }

        // Stopping mirrors the enabled check used on load, so reporting is stopped only when it
        // would have been started.
        if (isEventReportingEnabled(configuration)) {
            EventLoggerManager.getInstance().stopEventReporting();
        }
        // The configuration here will be nulled out
        EventLoggerManager.getInstance().setConfiguration(null);

        // Completion is signalled only after the manager's configuration has been cleared.
        listener.onComplete(null, null);
    }

    @Override
    public void onPlaybackControllerCreated(WeakReference<PlaybackController> playbackController,  PlaybackControllerListenerModel playbackListenerModel) {
        // Each controller gets its own logger, which holds the controller only through the weak
        // reference.
        PlaybackEventLogger playbackEventLogger = new PlaybackEventLogger(playbackController);
        playbackListenerModel.addListener(playbackEventLogger);
        // The reporting listener is given the same reporter that the logger exposes, so both
        // listeners feed one reporter per controller.
        playbackListenerModel.addListener(new PlaybackEventReportingListener(playbackEventLogger.getPlaybackEventReporter()));
    }

    @Override
    public void onMediaDownloadManagerCreated(MediaDownloadManagerListenerModel downloadListenerModel) {
        // Each new download manager gets its own logger.
        DownloadEventLogger downloadEventLogger = new DownloadEventLogger();
        downloadListenerModel.addListener(downloadEventLogger);
    }

    @Override
    public void onProxyClientSessionUpdated(PlaybackItem playbackItem, ProxyClientSession sessionInfo) {
        // Debug message is built but not output
        new StringBuilder("Proxy Client Session for ").append(playbackItem).append(" updated to ").append(sessionInfo);
        // Only Starting, Started and Ended produce events; any other state is ignored.
        switch(sessionInfo.getState()) {
            case Starting:
                ProxyClientEventReporter.getInstance().logProxyClientSessionStartingEvent(playbackItem, sessionInfo);
                break;
            case Started:
                ProxyClientEventReporter.getInstance().logProxyClientSessionStartedEvent(playbackItem, sessionInfo);
                break;
            case Ended:
                ProxyClientEventReporter.getInstance().logProxyClientSessionEndedEvent(playbackItem, sessionInfo);
                break;
            default:
                /* No-op */
        }
    }

    @Override
    public void onLibraryAssociationChanged(Association association) {
        // Do nothing
    }

    /**
     * Checks to see if event reporting is enabled.
     *
     * @param configuration the {@link EventReporterConfiguration} instance to check
     * @return A boolean indicating if event reporting was enabled
     */
    private boolean isEventReportingEnabled(EventReporterConfiguration configuration)
    {
        // A null configuration, as before framework configuration arrives, counts as disabled.
        if (configuration == null) {
            return false;
        }

        // Test mode is not considered here
        String eventReportingEnabled = configuration.getStartupParameter(StartupKey.EVENT_REPORTING_ENABLED);
        // Boolean.parseBoolean ignores case and returns false for null, so "TRUE" enables
        // reporting while a missing key or "yes" disables it.
        return Boolean.parseBoolean(eventReportingEnabled);
    }

    private void startEventReporting(EventReporterConfiguration configuration) {
        if (configuration != null) {
            // The flag is checked again through the typed getter, so a direct call also honours
            // the enabled setting.
            if (configuration.getStartupParameterBoolean(StartupKey.EVENT_REPORTING_ENABLED)) {
                EventLoggerManager.getInstance().startEventReporting();
            }

            String testModeStr = configuration.getStartupParameter(StartupKey.EVENT_REPORTING_TEST_MODE);
            // Test mode is changed only when the key has a value; if it is absent, the manager
            // keeps its current test-mode setting.
            if (testModeStr != null)
            {
                // Same parsing as above: "true" in any case enables test mode, and anything else
                // turns it off.
                boolean testMode = Boolean.parseBoolean(testModeStr);
                EventLoggerManager.getInstance().enableTestModeReporting(testMode);
            }
        }
    }

    /**
     * A static nested class with no reference to the plugin; each transition creates a new event
     * object and logs it through the manager's client event reporter.
     */
    static class EventStateListener  extends ApplicationStateListenerModel {

        @Override
        public void onAppMovedToForeground() {
            EventLoggerManager.getInstance().getClientEventReporter().logAppStateChangeEvent(new AppStateForegroundEvent());
        }

        @Override
        public void onAppPushedToBackground() {
            EventLoggerManager.getInstance().getClientEventReporter().logAppStateChangeEvent(new AppStateBackgroundEvent());
        }

    }
}

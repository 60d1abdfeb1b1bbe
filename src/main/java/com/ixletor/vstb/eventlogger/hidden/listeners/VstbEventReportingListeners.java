/*
 * Reacts to library lifecycle callbacks: on successful startup it logs a library start event,
 * applies any client-supplied user location to the event logger, then copies the event reporting
 * server URL and auth token from the current device session into the event reporter's runtime
 * parameters. A successful association repeats that credential copy. All other library and
 * configuration callbacks are empty.
 */
package com.ixletor.vstb.eventlogger.hidden.listeners;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerVstbPlugin;
import com.ixletor.vstb.eventlogger.exposed.EventReporterConfiguration;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.VstbLibraryStartEvent;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListener;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import org.json.JSONObject;

/**
 * Listener used to report VSTB library events to the EventLogger and to keep the event reporting
 * credentials up to date.
 *
 */
public class VstbEventReportingListeners extends AbstractConfiguration.AbstractConfigurationListenerAdapter implements LibraryManagerListener {

    @Override
    public void onStartupSuccess() {
        // The start event is handed off asynchronously before the location and credentials below
        // are applied in this method.
        EventLoggerManager.getInstance().logEventAsync(new VstbLibraryStartEvent());

        /*
         * At library startup, apply the client specified location if one is configured.
         */
        ReverseGeoLocation clientSpecifiedLocation = ReverseGeoLocation.newInstanceFromObject(LibraryManager.getInstance().getConfiguration().getRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_LOCATION));
        // When no location object results from the USER_LOCATION runtime parameter, the event
        // logger's location is left as it was.
        if (clientSpecifiedLocation != null) {
            EventLoggerManager.getInstance().setClientSpecifiedLocation(clientSpecifiedLocation);
        }

        updateEventReportingCredentials();
    }

    @Override
    public void onStartupFailure(ErrorInfo error) {
    }

    @Override
    public void onAssociationSuccess(Association association) {
        // Credentials are re-read here as well as at startup, so whatever event reporting
        // configuration the device session holds after association is applied.
        updateEventReportingCredentials();
    }

    @Override
    public void onAssociationFailure(Association association, ErrorInfo error) {
    }

    @Override
    public void onNewVersionAvailable(VersionUpgradeInformation versionUpgradeInformation) {
    }

    @Override
    public void onLibraryMigrationStarted() {
    }

    @Override
    public void onLibraryMigrationComplete() {
    }

    @Override
    public void onStopComplete() {
    }

    @Override
    public void onRuntimeConfigChanged(Object key, String value) {
    }

    @Override
    public void onUrlParameterChanged(String urlPlaceHolder, String value) {
    }

    // **********************************
    // *** Helper methods
    // **********************************

    private void updateEventReportingCredentials() {
        // Does nothing when there is no device session or it carries no event reporting
        // configuration; otherwise each key found is written separately.
        DeviceSession deviceSession = LibraryManager.getInstance().getDeviceSession();

        if (deviceSession != null) {
            JSONObject configuration = deviceSession.getEventReportingConfiguration();

            if (configuration != null) {
                // Only the server URL is logged; the configuration also carries the auth token
                CoreManager.aLog().i("Configuring Event Reporting server with: " + configuration.optString("serverUrl", null));

                EventReporterConfiguration eventReporterConfiguration = EventLoggerVstbPlugin.getRegisteredPlugin().getConfiguration();

                String serverUrl = configuration.optString("serverUrl", null);
                String authToken = configuration.optString("authToken", null);

                // Each key is set only when present, so a configuration lacking one keeps the
                // earlier value of that parameter; for example a configuration holding only
                // serverUrl updates the URL and leaves the authentication key as it was.
                if (serverUrl != null) {
                    eventReporterConfiguration.setRuntimeParameter(EventReporterConfiguration.RuntimeKey.EVENT_REPORTING_SERVER_URL, serverUrl);
                }

                if (authToken != null) {
                    eventReporterConfiguration.setRuntimeParameter(EventReporterConfiguration.RuntimeKey.EVENT_REPORTING_AUTHENTICATION_KEY, authToken);
                }
            }
        }
    }
}

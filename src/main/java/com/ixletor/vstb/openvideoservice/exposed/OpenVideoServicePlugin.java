/*
 * Registers the video service plugin with the library's plugin manager and drives its lifecycle.
 * Construction fixes an optional caller-supplied configuration; otherwise
 * onPluginConfigurationAvailable builds one from the library JSON, and getConfiguration prefers
 * the loaded one. Registration creates and registers the process, media item and security objects,
 * and deregistration removes them. Unload records the library state and server URL in settings so
 * the next load can warn when the URL changed without a reset, and reset purges stored rights and
 * settings. A stale device session error triggers a fresh login whose session is pushed back to
 * the plugin that reported the error.
 */
package com.ixletor.vstb.openvideoservice.exposed;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.BuildDefinitions;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.openvideoservice.DeviceSecurityChecker;
import com.ixletor.vstb.openvideoservice.OpenVideoMediaItemFactory;
import com.ixletor.vstb.openvideoservice.OpenVideoProcessFactory;
import com.ixletor.vstb.openvideoservice.OpenVideoSettings;
import com.ixletor.vstb.openvideoservice.RightsObjectStore;
import com.ixletor.vstb.openvideoservice.exposed.network.action.ActionFactory;
import com.ixletor.vstb.plugin.VstbAbstractPlugin;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess.LoginProcessType;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

import org.json.JSONObject;

/**
 * <p>
 * This is the main plugin definition for the OpenVideo plugin.
 * <p>
 * A user can either set their own configuration when initializing this plugin or pass in null - in which case the VSTBLibrary configuration file will be
 * used during onPluginConfigurationAvailable(Context, JSONObject) to retrieve the configuration.
 */

public class OpenVideoServicePlugin extends VstbAbstractPlugin {

    /**
     * The same id is returned by the configuration's getId and is used by getRegisteredPlugin to
     * look the plugin up.
     */
    public static final String PLUGIN_ID = "OPENVIDEO_SERVICE";

    /**
     * Null when the no-arg constructor is used; when set, configuration supplied in the library
     * JSON is ignored.
     */
    private final OpenVideoServiceConfiguration mInitializedConfiguration;
    /**
     * Built from the library JSON only when no configuration was supplied, so it stays null
     * otherwise.
     */
    private OpenVideoServiceConfiguration mLoadedConfiguration;

    public static OpenVideoServicePlugin getRegisteredPlugin() {
        // Casts whatever the plugin manager holds under PLUGIN_ID to this class.
        return (OpenVideoServicePlugin) LibraryManager.getInstance().getPluginManager().getPlugin(PLUGIN_ID);
    }

    private DeviceSecurityChecker mSecurityService;
    private OpenVideoMediaItemFactory mMediaItemFactory;
    private ActionFactory mActionFactory;

    private OpenVideoProcessFactory mOpenVideoProcessFactory;

    private Context mContext;

    public OpenVideoServicePlugin() {
        this(null);
    }

    public OpenVideoServicePlugin(final OpenVideoServiceConfiguration configuration) {
        mInitializedConfiguration = configuration;
        // The action and process factories exist from construction onward and survive
        // deregistration; the media item factory and security checker are recreated on each
        // registration.
        mActionFactory = new ActionFactory();
        mOpenVideoProcessFactory = new OpenVideoProcessFactory();
    }

    @Override
    public OpenVideoServiceConfiguration getConfiguration() {
        // The loaded configuration wins when present; with neither set, this returns null.
        return mLoadedConfiguration == null ? mInitializedConfiguration : mLoadedConfiguration;
    }

    public ActionFactory getActionFactory() {
        return mActionFactory;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getId() {
        return PLUGIN_ID;
    }

    @Override
    public String getVersion() {
        return BuildDefinitions.getVersionNumber();
    }

    @Override
    public void onPluginRegistered(final Context appContext) {
        // The context is cleared again on deregistration, so getContext returns null outside the
        // registered period.
        mContext = appContext;
        mMediaItemFactory = new OpenVideoMediaItemFactory();
        mSecurityService = new DeviceSecurityChecker();

        LibraryManager.getInstance().getPluginManager().addProcessFactory(mOpenVideoProcessFactory);
        LibraryManager.getInstance().getPluginManager().registerMediaItemFactory(mMediaItemFactory);
        LibraryManager.getInstance().getPluginManager().registerSecurityService(mSecurityService);
    }

    @Override
    public void onPluginDeregistered() {
        LibraryManager.getInstance().getPluginManager().removeProcessFactory(mOpenVideoProcessFactory);
        LibraryManager.getInstance().getPluginManager().deregisterMediaItemFactory(mMediaItemFactory);
        LibraryManager.getInstance().getPluginManager().deregisterSecurityService(mSecurityService);

        // The process factory is kept because it was made in the constructor and is added again on
        // the next registration.
        mMediaItemFactory = null;
        mSecurityService = null;

        mContext = null;
    }

    @Override
    public void onPluginConfigurationAvailable(final Context applicationContext, final JSONObject pluginConfigJSONObject) {
        // With a supplied configuration, a non-empty library JSON is only logged as ignored, and
        // an empty one passes silently.
        if (mInitializedConfiguration == null)
            mLoadedConfiguration = new OpenVideoServiceConfiguration(applicationContext, pluginConfigJSONObject);
        else if (pluginConfigJSONObject.length() != 0)
            CoreManager.aLog().w("OpenVideoService Configuration provided in VSTB Library Configuration is being ignored as plugin has been initialized with custom configuration - ignoring {%@}",
                    pluginConfigJSONObject);
    }

    @Override
    public void onPluginLoaded(final Context appContext, final FutureListener<Void> listener) {
        final String previousState = new OpenVideoSettings().getPreviousStateBeforeDestroy();
        // No warning is logged when no state was recorded, when the recorded state is Stopping, or
        // when the stored server URL equals the current one. getServerUrl is evaluated only in the
        // last case, because of short-circuiting. For example, a recorded non-stopping state with
        // a changed server URL logs the warning.
        if (previousState == null || (previousState != null && previousState.equals(State.Stopping.toString()))
                || getConfiguration().getServerUrl().equals(new OpenVideoSettings().getOvServerUrl())) {
        } else {
            CoreManager.aLog().w("Warning We have detected a new URL Server without a reset - starting without a reset is undefined");
        }
        // The listener is always completed synchronously with success; the URL check above only
        // logs.
        new FutureListenerModel<Void>(this, listener).onSuccess(null);
    }

    @Override
    public void onPluginError(final String originPluginId, final ErrorInfo errorInfo) {
        // Only a stale device session is handled, and every other error is ignored. The re-login
        // uses the current association's mode and user id, so an association must exist when this
        // error arrives.
        if (errorInfo.getErrorCode() == VSTBErrorCode.LIBRARY_DEVICE_SESSION_STALE.getErrorCode()) {
            final LibraryManager manager = LibraryManager.getInstance();
            final LoginProcessType loginProcessType = LoginProcessType.fromLibraryManagerMode(manager.getAssociation().getMode());
            manager.getPluginManager()
                    .getProcessFactory()
                    .getLoginProcess(loginProcessType, manager.getAssociation().getUser().getId(), false, new ProcessResponseListener<LoginProcessResponse>() {

                        @Override
                        public void onComplete(final LoginProcessResponse processData) {
                            // A failed login does nothing. On success the library's session is
                            // replaced, and the plugin that reported the error receives the new
                            // session's event reporting configuration as its configuration.
                            if (processData.getError() == null) {
                                final DeviceSession session = processData.getDeviceSession();
                                final LibraryManager libraryManager = LibraryManager.getInstance();
                                libraryManager.updateDeviceSession(session);

                                libraryManager.getPluginManager()
                                        .getPlugin(originPluginId)
                                        .onPluginConfigurationAvailable(libraryManager.getCore().getContext(), session.getEventReportingConfiguration());
                            }
                        }
                    }).initiateProcess();
        }
    }

    @Override
    public void onPluginUnloaded(final FutureCallbackListener<Void> listener) {
        final State targetState = LibraryManager.getInstance().getState();
        // Unless the library is stopping, remember the state and server URL for the next load
        if (targetState != State.Stopping) {
            // Both values feed the URL check in the next onPluginLoaded; while stopping nothing is
            // written, so any earlier record stays in place.
            new OpenVideoSettings().setPreviousStateBeforeDestroy(targetState.toString());
            new OpenVideoSettings().setOvServerUrl(getConfiguration().getServerUrl());
        }
        // The unload listener is completed synchronously, after the settings writes.
        new FutureCallbackListenerModel<Void>(this, listener).onComplete(null);
    }

    @Override
    public void onLibraryAssociationChanged(Association association) {
        new StringBuilder("got new association=").append(association);

    }

    @Override
    public void onPluginReset(Context appContext) {
        // Purges stored rights objects and clears the settings store that holds the recorded state
        // and server URL read by onPluginLoaded.
        new RightsObjectStore().purge();
        new OpenVideoSettings().clear();
    }

}

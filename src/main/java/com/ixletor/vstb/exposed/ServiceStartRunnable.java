/*
 * Starts the Android service on the serial queue, posted by StartRunnable or MigrationListener.
 * From NotRunning it moves to PreAssociating, tells the plugin manager that the library is
 * initializing, and starts the service named by ANDROID_SERVICE_CLASS_NAME. Any exception there
 * returns the state to NotRunning and reports LIBRARY_INVALID_CONFIGURATION. From any other state
 * it reports LIBRARY_INVALID_STATE and leaves the state unchanged; startup continues in
 * InternalServiceListenerImpl.onServiceStarted once the service calls back.
 */
package com.ixletor.vstb.exposed;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.PluginRegistry;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.plugin.v2.PluginManager;

import java.util.Map;

/** @hide */
class ServiceStartRunnable extends WeakRunnable<LibraryManager> {

    final LibraryConfiguration configuration;
    final LibraryManager manager;

    ServiceStartRunnable(final LibraryManager pManager, final LibraryManager pImplementation, final LibraryConfiguration pConfig) {
        super(pImplementation);
        manager = pManager;
        configuration = pConfig;
    }

    protected void safeRun(final LibraryManager pManager) {
        final State fromState = pManager.getState();
        ErrorInfo error;
        if (fromState == State.NotRunning) {
            // The state is set before the service starts. A second start request reaching
            // StartRunnable meanwhile therefore sees PreAssociating and is ignored, and the later
            // AssociateRunnable accepts PreAssociating as the startup case.
            pManager.setState(State.PreAssociating);
            final Context theContext = manager.getCore().getContext();
            final PluginRegistry registry = PluginRegistry.getInstance();
            final PluginManager pluginManager = registry.getPluginManager();
            pluginManager.onLibraryInitializing(configuration);
            try {
                // startService throws RuntimeException when Context.startService returns no
                // component, and getServiceIntent wraps ClassNotFoundException the same way; both
                // land in the catch below. startService also stores the configuration that the
                // following lines read back.
                pManager.startService(theContext, configuration);
                LibraryManager.getVersion();
                final Map<String, String> versions = LibraryManager.getPluginVersions();
                for (String pluginId : versions.keySet()) {
                    versions.get(pluginId);
                }
                pManager.getConfiguration().getLoggerLevel();
                pManager.getConfiguration().getPluginLoggerLevel();
            } catch (Exception ex) {
                error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_CONFIGURATION)
                        .setErrorDescription(
                                "The service cannot be started due to an exception, ensure you have set ANDROID_SERVICE_CLASS_NAME correctly.")
                        .setException(ex).build();
                CoreManager.aLog().e(error.toString());
                pManager.setState(State.NotRunning);
                if (pManager.internalListeners != null) {
                    pManager.internalListeners.onStartupFailure(error);
                }
                return;
            }
        } else {
            error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE).setErrorDescription(
                    "Fail to start Library Manager in wrong state=" + fromState + ", the state should be Starting state.").build();
            CoreManager.aLog().e(error.toString());
            // Setting the same state keeps an already running library as it was.
            pManager.setState(fromState);
            if (pManager.internalListeners != null) {
                pManager.internalListeners.onStartupFailure(error);
            }
            return;
        }
    }
}

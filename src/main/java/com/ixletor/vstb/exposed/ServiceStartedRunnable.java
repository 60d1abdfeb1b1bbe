/*
 * Runs on the serial queue once the service reports that it has started. It applies the optional
 * network timeouts and retry count from the startup configuration, then publishes the service to
 * the manager. It also applies any foreground request that arrived before the service existed.
 * Finally it starts plugin loading, whose outcome goes to PluginsLoadedListener.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.PluginRegistry;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.plugin.v2.PluginManager;

import java.util.concurrent.TimeUnit;

/** @hide */
class ServiceStartedRunnable extends WeakRunnable<InternalServiceListenerImpl> {

    final InternalServiceListenerImpl impl;

    ServiceStartedRunnable(final InternalServiceListenerImpl pImpl, final InternalServiceListenerImpl pImplementation) {
        super(pImplementation);
        impl = pImpl;
    }

    public void safeRun(final InternalServiceListenerImpl pObject) {
        LibraryManager theInstance = LibraryManager.getInstance();
        // Each startup parameter may be null, meaning not configured, in which case the network
        // configuration keeps its default.
        Long timeout = theInstance.getConfiguration().getStartupParameterLong(StartupKey.VSTB_NETWORK_CONNECTION_TIMEOUT_MS);
        Long requestTimeout = theInstance.getConfiguration().getStartupParameterLong(StartupKey.VSTB_NETWORK_REQUEST_TIMEOUT_MS);
        Integer retries = theInstance.getConfiguration().getStartupParameterInt(StartupKey.VSTB_NETWORK_RETRIES);
        if (timeout != null) {
            CoreManager.aNetworkManager().getNetworkConfiguration().setDefaultNetworkConnectionTimeoutMS(timeout, TimeUnit.MILLISECONDS);
        }
        if (requestTimeout != null) {
            CoreManager.aNetworkManager().getNetworkConfiguration().setDefaultNetworkRequestTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        }
        if (retries != null) {
            CoreManager.aNetworkManager().getNetworkConfiguration().setDefaultNetworkFailureRetries(retries);
        }

        // From here on ForegroundUpdater acts on the service directly instead of storing the
        // request, and getMediaDownloadManager and getFileStorageManager stop returning null.
        theInstance.mVstbService = pObject.vstbService;
        // A request stored by ForegroundUpdater is applied here; a stored null notification means
        // foreground mode is not started.
        if (theInstance.foregroundNotification != null) {
            theInstance.mVstbService.startForeground(theInstance.foregroundId, theInstance.foregroundNotification);
        }
        final PluginRegistry theRegistry = PluginRegistry.getInstance();
        final PluginManager thePluginManager = theRegistry.getPluginManager();
        thePluginManager.loadPlugins(pObject.vstbService, new PluginsLoadedListener(this, theInstance));
    }

}

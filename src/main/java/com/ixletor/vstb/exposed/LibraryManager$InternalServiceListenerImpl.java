/*
 * Receives service lifecycle callbacks from the plugin registry. On start it keeps the service and
 * posts ServiceStartedRunnable to the manager's serial queue. On destroy it marks the manager
 * NotRunning, unloads plugins and waits for them, and removes the network listener. It then
 * reports either a startup failure or stop completion, and finally clears the data cache and the
 * service and association references.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.DataSourceCache;
import com.ixletor.vstb.PluginRegistry;
import com.ixletor.vstb.PluginRegistryListener;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.plugin.v2.PluginManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class InternalServiceListenerImpl implements PluginRegistryListener {

    /**
     * Read by ServiceStartedRunnable, which copies it into LibraryManager.mVstbService and loads
     * plugins against it.
     */
    VstbService2 vstbService;

    public final void onServiceStarted(final VstbService2 pService) {
        vstbService = pService;
        final LibraryManager theInstance = LibraryManager.getInstance();
        if (theInstance != null) {
            theInstance.poster.post(new ServiceStartedRunnable(this, this));
        }
    }

    public final void onServiceDestroyed() {
        final LibraryManager theInstance = LibraryManager.getInstance();
        if (theInstance != null) {
            theInstance.setState(State.NotRunning);
            // The latch has a count of one and is released by UnloadLatchListener.onComplete,
            // which turns the asynchronous unload into a blocking wait on this thread.
            final CountDownLatch theLatch = new CountDownLatch(1);
            final PluginRegistry theRegistry = PluginRegistry.getInstance();
            final PluginManager thePluginManager = theRegistry.getPluginManager();
            thePluginManager.unloadPlugins(new UnloadLatchListener(this, theLatch));

            try {
                // Waits at most 15 seconds; the boolean result is ignored, so teardown continues
                // even if plugins have not finished unloading.
                theLatch.await(15L, TimeUnit.SECONDS);
            } catch (InterruptedException pException) {
                CoreManager.aLog().e("Shutdown Exception: " + pException);
            }

            final boolean theAutoTransition = theInstance.mConfiguration.getStartupParameterBoolean(StartupKey.AUTO_ONLINE_TRANSITION);
            if (theAutoTransition) {
                try {
                    theInstance.getCore().getNetworkManager().removeNetworkManagerListener(theInstance.networkListener);
                } catch (Exception pException) {
                    CoreManager.aLog().e("get exception while unregister listeners.");
                }
            }
            // previousState is still PreAssociating when the startup association failed and
            // handleAssociationFailure called stop, so the stored startupError is reported as a
            // startup failure instead of a normal stop.
            if (theInstance.previousState == State.PreAssociating) {
                theInstance.internalListeners.onStartupFailure(theInstance.startupError);
            } else {
                theInstance.internalListeners.onStopComplete();
            }
            final DataSourceCache theCache = DataSourceCache.getInstance();
            theCache.clear();
            // Cleared near the end so that getMediaDownloadManager and getFileStorageManager
            // return null from now on.
            theInstance.mVstbService = null;
            theInstance.association = null;
        }
    }

}

/*
 * Finishes startup once plugins have loaded, running on the serial queue after
 * PluginsLoadedListener.onSuccess posts it. It initializes the service with the stored
 * configuration and registers the network listener when AUTO_ONLINE_TRANSITION is set. It then
 * creates the media download proxy and starts background location monitoring when permission is
 * granted. Last, it associates the pending association stored by StartRunnable.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.defaultimpl.location.LocationManager;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaDownloadManagerProxy;

/** @hide */
class InitServiceTask extends WeakRunnable<FutureListener> {

    final PluginsLoadedListener outer;

    InitServiceTask(final PluginsLoadedListener pOuter, final PluginsLoadedListener pImplementation) {
        super(pImplementation);
        outer = pOuter;
    }

    public void safeRun(final FutureListener pObject) {
        final LibraryManager theInstance = LibraryManager.getInstance();
        // Relies on ServiceStartedRunnable having set mVstbService and on startService having set
        // mConfiguration earlier in the startup chain.
        theInstance.mVstbService.initService(theInstance.mConfiguration);
        final boolean theAutoTransition = theInstance.mConfiguration.getStartupParameterBoolean(StartupKey.AUTO_ONLINE_TRANSITION);
        if (theAutoTransition) {
            theInstance.getCore().getNetworkManager().addNetworkManagerListener(theInstance.networkListener);
        }

        theInstance.mediaDownloadManager = new MediaDownloadManagerProxy();

        if (LocationManager.isLocationPermissionGranted(theInstance.getRegisteredContext())) {
            CoreManager.aLocationManager().startBackgroundLocationMonitor();
        } else {
            final StringBuilder theMessageBuilder = new StringBuilder(80);
            theMessageBuilder.append("Location Service permission is not granted");
            CoreManager.aLog().w(theMessageBuilder.toString());
        }
        // associate only posts an AssociateRunnable, so the login begins after this task returns;
        // the state is still PreAssociating here, which is one of the two states AssociateRunnable
        // accepts.
        theInstance.associate(theInstance.pendingAssociation);
    }
}

/*
 * Declares the contract for a central container of shared services: network and location managers,
 * three kinds of thread pool, application and device info, an app state manager and loggers. Most
 * services come as setter/getter pairs so they can be injected, while the context, the UI handler
 * and the main logger are read-only here.
 */
package com.ixletor.core.config.exposed;

import android.content.Context;
import android.os.Handler;

import com.ixletor.core.config.exposed.app.IApplicationInfo;
import com.ixletor.core.config.exposed.appstate.ApplicationStateManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.concurrent.ThreadPool;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.network.INetworkManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Root interface for a core configuration file.
 *
 */
public interface Core {
    /**
     * CoreManager.aNetworkManager throws IllegalStateException when this returns null, so it must
     * be set before that accessor is used.
     */
    void setNetworkManager(INetworkManager networkManager);
    INetworkManager getNetworkManager();

    void setLocationManager(ILocationManager locationManager);
    ILocationManager getLocationManager();

    void setScheduledThreadPool(ScheduledThreadPoolExecutor scheduledThreadPool);
    ScheduledThreadPoolExecutor getScheduledThreadPool();

    void setNoWaitThreadPool(ThreadPool noWaitThreadPool);
    ThreadPool getNoWaitThreadPool();

    void setSerialThreadPoolExecutor(ThreadPoolExecutor serialExecutor);
    ThreadPoolExecutor getSerialThreadPoolExecutor();

    /**
     * Creates a SerialThreadPool and returned to the caller.
     */
    SerialThreadPool newSerialThreadPool();

    void setApplicationInfo(IApplicationInfo info);
    IApplicationInfo getApplicationInfo();

    void setDeviceInfo(IDeviceInfo info);
    IDeviceInfo getDeviceInfo();

    void setAppBackgroundStateManager(ApplicationStateManager appStateManager);
    ApplicationStateManager getAppBackgroundStateManager();

    /**
     * CoreManager.aLog returns this logger when it is non-null and otherwise falls back to a
     * shared default logger, so null is tolerated here.
     */
    ILogger getLogger();
    ILogger getUserLogger();
    void setUserLogger(ILogger logger);

    Context getContext();
    Handler getUiHandler();

    void shutdownCore();
}

/*
 * Builds and holds the shared runtime services that callers reach through the Core interface: a
 * chain of loggers, four thread pools, network, location, device and application info, an
 * app-state monitor and a main-thread handler. The constructor creates every default in one pass,
 * and most services can later be replaced through setters. The network manager runs on the network
 * pool, and the state monitor on the scheduled pool, so each pair shares threads. shutdownCore
 * stops the pools and managers held at that moment, then notifies the registered listeners.
 */
package com.ixletor.core.config.exposed.defaultimpl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.Core;
import com.ixletor.core.config.exposed.CoreListenerModel;
import com.ixletor.core.config.exposed.app.DefaultApplicationInfo;
import com.ixletor.core.config.exposed.app.IApplicationInfo;
import com.ixletor.core.config.exposed.appstate.ApplicationStateManager;
import com.ixletor.core.config.exposed.concurrent.LoggingThreadPoolExecutor;
import com.ixletor.core.config.exposed.concurrent.NamedThreadFactory;
import com.ixletor.core.config.exposed.concurrent.PrioritizedThreadPoolExecutor;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPoolExecutor;
import com.ixletor.core.config.exposed.concurrent.ThreadPool;
import com.ixletor.core.config.exposed.defaultimpl.device.DefaultDeviceInfoImplementation;
import com.ixletor.core.config.exposed.defaultimpl.location.LocationManager;
import com.ixletor.core.config.exposed.defaultimpl.network.UrlConnectionNetworkManager;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.logging.AndroidLogger;
import com.ixletor.core.config.exposed.logging.FormattingLogger;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.logging.StoppableLogger;
import com.ixletor.core.config.exposed.logging.ThreadLogger;
import com.ixletor.core.config.exposed.logging.TraceLogger;
import com.ixletor.core.config.exposed.network.INetworkManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

public class DefaultCore implements Core {

  private static final long serialVersionUID = 16433134L;

  /**
   * The wrappers logger
   */
  private static ILogger sLogger;

  /**
   * The logger that outputs to Android's log
   */
  private static AndroidLogger sAndroidLogger;

  /**
   * Kept as given; when it is an Application it is also the object the state monitor registers
   * lifecycle callbacks with.
   */
  private final Context mContext;

  private Handler mUIHandler;

  private IApplicationInfo mApplicationInfo;

  private IDeviceInfo mDeviceInfo;

  // threading stuff

  private ScheduledThreadPoolExecutor mScheduledThreadPool;

  private ThreadPoolExecutor mSerialExecutorThreadPool;

  private ThreadPool mNoWaitThreadPool;

  /**
   * Final with no setter, so the pool handed to the network manager in the constructor is the same
   * one shutdownCore stops.
   */
  private final ThreadPool mNetworkThreadPool;

  private INetworkManager mNetworkManager;

  private ILocationManager mLocationManager;

  private ApplicationStateManager mBackgroundStateManager;

  /**
   * Notified last in shutdownCore, after every pool and manager has been stopped.
   */
  private final CoreListenerModel mListeners = new CoreListenerModel();
  
  // Application Object (for removing registered callbacks)
  private Application mApplication;

  public DefaultCore(Context context) {
    // Fails fast with a message naming the argument when context is null.
    Validate.notNull(context, "context");

    mContext = context;

    // The logger fields are static, so constructing another instance replaces the loggers that
    // getLogger and setUserLogger use for every instance.
    sAndroidLogger = new AndroidLogger("VSTB", null);
    // Each message passes through the wrappers from the outside in before reaching the Android
    // logger; by java.util.Formatter rules the pattern prints its second argument, a tab, then the
    // first argument in parentheses.
    sLogger = new StoppableLogger(
      new FormattingLogger(
        new TraceLogger(
          new ThreadLogger(
            sAndroidLogger,
            "%2$s\t(%1$s)")
        )));

    // With a SynchronousQueue no task waits in a queue: each is handed to an idle thread or a new
    // thread is started, so the pool can grow without bound; threads above the three core threads
    // end after 60 idle seconds.
    mNoWaitThreadPool = new LoggingThreadPoolExecutor(
            3,
            Integer.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("NoWaitThreadPool"));

    // Same sizing as the no-wait pool; it is the backing executor for each SerialThreadPool made
    // by newSerialThreadPool.
    mSerialExecutorThreadPool = new LoggingThreadPoolExecutor(
            3,
            Integer.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("SerialExecutorThreadPool"));

    // One core thread, so scheduled tasks, including those of the state monitor built on this pool
    // below, run one at a time.
    mScheduledThreadPool = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("ScheduledThreadPool"));

    mNetworkThreadPool = new PrioritizedThreadPoolExecutor(5, new NamedThreadFactory("NetworkThreadPool"));

    // Runs its work on the network pool instead of creating its own threads.
    mNetworkManager = new UrlConnectionNetworkManager(context, mNetworkThreadPool);

    
    mApplicationInfo = new DefaultApplicationInfo(mContext);
    mDeviceInfo = new DefaultDeviceInfoImplementation(mContext);
    mLocationManager = new LocationManager(context);

    // Background state monitor
    mBackgroundStateManager = new ApplicationStateManager(mScheduledThreadPool);

    // Lifecycle callbacks can only be registered on an Application; for any other Context the
    // monitor is created but not registered, and mApplication stays null so shutdown skips
    // unregistering.
    if (context instanceof Application) {
      mApplication = (Application) context;  
      mBackgroundStateManager.registerAppStateCallbacks(mApplication);
    } else {
      mApplication = null;
    }

    // UI Handler
    mUIHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void setUserLogger(ILogger userLogger) {
    // The user logger is attached to the Android logger at the centre of the chain, so it receives
    // messages after every wrapping step.
    sAndroidLogger.setUserLogger(userLogger);
  }

  @Override
  public ILogger getUserLogger() {
    return sAndroidLogger.getUserLogger();
  }

  @Override
  public IDeviceInfo getDeviceInfo() {
    return mDeviceInfo;
  }

  @Override
  public void setDeviceInfo(IDeviceInfo deviceInfo) {
    Validate.notNull(deviceInfo, "deviceInfo");

    mDeviceInfo = deviceInfo;
  }

  @Override
  public IApplicationInfo getApplicationInfo() {
    return mApplicationInfo;
  }

  @Override
  public void setApplicationInfo(IApplicationInfo appInfo) {
    mApplicationInfo = appInfo;
  }

  @Override
  public void shutdownCore() {

    // shutdown lets already submitted tasks finish, whereas the scheduled pool below uses
    // shutdownNow, which drops waiting tasks and interrupts running ones.
    mNoWaitThreadPool.shutdown();
    mSerialExecutorThreadPool.shutdown();
    mScheduledThreadPool.shutdownNow();

    // The manager is stopped before the pool it was built on.
    mNetworkManager.shutdown();
    mNetworkThreadPool.shutdown();

    mLocationManager.shutdown();

    if (mApplication != null) {
      mBackgroundStateManager.unregisterAppStateCallbacks();
    }

    // Tell listeners
    mListeners.onCoreShutdown();
  }

  @Override
  public INetworkManager getNetworkManager() {
    return mNetworkManager;
  }

  @Override
  public void setNetworkManager(INetworkManager networkManager) {
    Validate.notNull(networkManager, "networkManager");

    mNetworkManager = networkManager;
  }

  @Override
  public ILocationManager getLocationManager() {
    return mLocationManager;
  }

  @Override
  public void setLocationManager(ILocationManager locationManager) {
    Validate.notNull(locationManager, "locationManager");

    mLocationManager = locationManager;
  }

  @Override
  public ApplicationStateManager getAppBackgroundStateManager() {
    return mBackgroundStateManager;
  }

  @Override
  public void setAppBackgroundStateManager(ApplicationStateManager backgroundStateManager) {
    Validate.notNull(backgroundStateManager, "backgroundStateManager");

    // Unregisters the previous monitor only when an Application was given and the replacement is a
    // different object; passing the current monitor again leaves its callbacks in place.
    if (mApplication != null && mBackgroundStateManager != backgroundStateManager) {
      mBackgroundStateManager.unregisterAppStateCallbacks();
    }
    mBackgroundStateManager = backgroundStateManager;
  }

  @Override
  public ThreadPool getNoWaitThreadPool() {
    return mNoWaitThreadPool;
  }

  @Override
  public void setNoWaitThreadPool(ThreadPool pool) {
    // Replacing a pool only swaps the field, so shutdownCore later stops the replacement rather
    // than the pool it replaced.
    mNoWaitThreadPool = pool;
  }

  @Override
  public ScheduledThreadPoolExecutor getScheduledThreadPool() {
    return mScheduledThreadPool;
  }

  @Override
  public void setScheduledThreadPool(ScheduledThreadPoolExecutor pool) {
    mScheduledThreadPool = pool;
  }

  @Override
  public ThreadPoolExecutor getSerialThreadPoolExecutor() {
    return mSerialExecutorThreadPool;
  }

  @Override
  public void setSerialThreadPoolExecutor(ThreadPoolExecutor pool) {
    mSerialExecutorThreadPool = pool;
  }

  @Override
  public SerialThreadPool newSerialThreadPool() {
    // Reads the executor through the getter, so a pool set with setSerialThreadPoolExecutor backs
    // every serial pool created afterwards.
    return new SerialThreadPoolExecutor(getSerialThreadPoolExecutor());
  }

  @Override
  public ILogger getLogger() {
    return sLogger;
  }

  @Override
  public Context getContext() {
    return mContext;
  }

  @Override
  public Handler getUiHandler() {
    return mUIHandler;
  }

}

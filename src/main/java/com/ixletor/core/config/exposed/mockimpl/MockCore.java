/*
 * Implements Core by holding a fixed set of collaborators: mock device, network and location
 * objects, synchronous thread pools, application info built from the Context, a main-thread
 * Handler, and one real thread pool for serial work. The constructor builds all of these, but the
 * logger stays null until setLogger is called. Several setters cast their argument to a mock type,
 * so passing any other implementation throws ClassCastException. shutdownCore stops only the
 * executor created in the constructor, even after setSerialThreadPoolExecutor has replaced the one
 * handed out.
 */
package com.ixletor.core.config.exposed.mockimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.Core;
import com.ixletor.core.config.exposed.app.DefaultApplicationInfo;
import com.ixletor.core.config.exposed.app.IApplicationInfo;
import com.ixletor.core.config.exposed.appstate.ApplicationStateManager;
import com.ixletor.core.config.exposed.concurrent.LoggingThreadPoolExecutor;
import com.ixletor.core.config.exposed.concurrent.NamedThreadFactory;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPoolExecutor;
import com.ixletor.core.config.exposed.concurrent.ThreadPool;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.mockimpl.concurrent.SynchronousScheduledThreadPool;
import com.ixletor.core.config.exposed.mockimpl.concurrent.SynchronousThreadPool;
import com.ixletor.core.config.exposed.mockimpl.network.MockNetworkManager;
import com.ixletor.core.config.exposed.network.INetworkManager;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

/**
 * Mock implementation of a {@link Core}.
 * 
 */
public class MockCore implements Core
{

    private static final long serialVersionUID = 16433134L;

    
    /**
     * setDeviceInfo ignores its argument, so this instance is returned for the whole life of the
     * core.
     */
    private MockDeviceInfo deviceInfo = new MockDeviceInfo();
    private MockNetworkManager networkManager;
    private DefaultApplicationInfo applicationInfo;
    private ThreadPoolExecutor mSerialExecutorThreadPool;
    /**
     * Keeps the constructor's executor even after setSerialThreadPoolExecutor swaps the field
     * above, so shutdownCore always stops the pool this core created.
     */
    private final ThreadPoolExecutor mOwnedSerialExecutor;
    private SynchronousThreadPool mNoWaitThreadPool = new SynchronousThreadPool();
    private SynchronousScheduledThreadPool mScheduledThreadPool = new SynchronousScheduledThreadPool();
    private MockLocationManager locationManager = new MockLocationManager();
    private Context mContext;
    private Handler mUiHandler;
    private ILogger mLogger;
    
    public MockCore(Context context)
    {
        super();
        this.mContext = context;
        // The network manager gets its own SynchronousThreadPool, separate from the one
        // getNoWaitThreadPool returns.
        networkManager = new MockNetworkManager(context, new SynchronousThreadPool());
        applicationInfo = new DefaultApplicationInfo(context);
        // With a SynchronousQueue no task waits in a queue: up to 3 core threads are kept, and
        // while all busy threads are occupied each new task starts another thread (a fourth
        // concurrent task gets a fourth thread). Threads above the core 3 end after 60 idle
        // seconds, and threads are named from the runtime class's simple name.
        mSerialExecutorThreadPool = new LoggingThreadPoolExecutor(3,
                Integer.MAX_VALUE, 60L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new NamedThreadFactory(getClass().getSimpleName()));
        mOwnedSerialExecutor = mSerialExecutorThreadPool;

        // Bound to the main looper, so posted work runs on the main thread whichever thread builds
        // the core.
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setUserLogger(ILogger logger)
    {
        // The argument is dropped; getUserLogger keeps returning null.
        return;
    }

    @Override
    public ILogger getUserLogger()
    {
        return null;
    }

    @Override
    public MockNetworkManager getNetworkManager()
    {
        return networkManager;
    }

    @Override
    public void setNetworkManager(INetworkManager networkManager)
    {
        Validate.notNull(networkManager, "networkManager");
        // Only a MockNetworkManager is accepted; any other INetworkManager throws
        // ClassCastException here.
        this.networkManager = (MockNetworkManager) networkManager;
    }

    @Override
    public MockLocationManager getLocationManager()
    {
        return locationManager;
    }

    @Override
    public void setLocationManager(ILocationManager locationManager)
    {
    	Validate.notNull(locationManager, "locationManager");
        this.locationManager = (MockLocationManager) locationManager;
    }

    @Override
    public MockDeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }

    @Override
    public void setDeviceInfo(IDeviceInfo deviceInfo)
    {
    }

    @Override
    public IApplicationInfo getApplicationInfo()
    {
        return applicationInfo;
    }

    @Override
    public void setApplicationInfo(IApplicationInfo applicationInfo)
    {
    }

    @Override
    public ThreadPoolExecutor getSerialThreadPoolExecutor()
    {
        return mSerialExecutorThreadPool;
    }

    @Override
    public void setSerialThreadPoolExecutor(ThreadPoolExecutor serialThreadPoolExecutor)
    {
        // No null check; the new executor is what the getter and newSerialThreadPool hand out, but
        // shutdownCore still stops the original one.
        mSerialExecutorThreadPool = serialThreadPoolExecutor;
    }

    @Override
    public SerialThreadPool newSerialThreadPool()
    {
        // Each call builds a new SerialThreadPool over whichever executor is current at the time
        // of the call.
        return new SerialThreadPoolExecutor(getSerialThreadPoolExecutor());
    }

    @Override
    public SynchronousThreadPool getNoWaitThreadPool()
    {
        return mNoWaitThreadPool;
    }

    @Override
    public void setNoWaitThreadPool(ThreadPool noWaitThreadPool)
    {
    	Validate.notNull(noWaitThreadPool, "threadPool");
        // Only a SynchronousThreadPool is accepted; other ThreadPool types throw
        // ClassCastException.
        mNoWaitThreadPool = (SynchronousThreadPool) noWaitThreadPool;
    }

    @Override
    public SynchronousScheduledThreadPool getScheduledThreadPool()
    {
        return mScheduledThreadPool;
    }

    @Override
    public void setScheduledThreadPool(ScheduledThreadPoolExecutor scheduledThreadPool)
    {
    	Validate.notNull(scheduledThreadPool, "scheduledThreadPool");
        // The argument must actually be a SynchronousScheduledThreadPool, otherwise the cast
        // throws ClassCastException.
        mScheduledThreadPool = (SynchronousScheduledThreadPool) scheduledThreadPool;
    }

    @Override
    public void shutdownCore()
    {
        mOwnedSerialExecutor.shutdown();
    }

    @Override
    public ApplicationStateManager getAppBackgroundStateManager()
    {
        return null;
    }

    @Override
    public void setAppBackgroundStateManager(ApplicationStateManager appBackgroundStateManager)
    {

    }
    
    /**
     * @param logger
     *            the {@link ILogger} used throughout the library.
     */
    public void setLogger(ILogger logger)
    {
        this.mLogger = logger;
    }
    

    /**
     * The logger used throughout the library.
     *
     * @return the {@link ILogger} responsible for handling logging.
     */
   @Override
   public ILogger getLogger()
   {
       // Null until setLogger has been called.
       return this.mLogger;
   }

   /**
	 *
	 * @return The context to run with.
	 */
   @Override
	public Context getContext()
	{
		return mContext;
	}

   @Override
	public Handler getUiHandler()
	{
		return mUiHandler;
	}

}

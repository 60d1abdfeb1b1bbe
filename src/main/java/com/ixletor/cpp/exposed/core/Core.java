/*
 * Owns the process-wide native core: it loads the QPCore library, creates a Configuration and a
 * cache manager, and runs a dedicated looper thread for native work. CoreFactory.newInstance
 * builds the single instance under a lock and refuses a second one, and getInstance returns null
 * until then. The constructor posts native initialization to the core thread. processMessages then
 * reposts itself every millisecond to pump native messages until the instance is disposed or
 * collected. Disposal, reached through finalize, frees the native state and stops the thread.
 */
package com.ixletor.cpp.exposed.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixletor.cpp.exposed.download.CacheManager;
import com.ixletor.cpp.internal.download.CacheManagerImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Core {
    private static final String HANDLER_THREAD_NAME = "CoreThread";

    // Finalization Variables
    boolean mIsDisposed = false;

    // Context Related Variables
    private final Configuration mConfiguration;
    private final CacheManager mCacheManager;

    // Thread Related Variables
    private final HandlerThread mCoreThread;
    private final Handler mCoreHandler;
    private final Context mContext;

    /**
     * Get Core Instance
     */
    public static Core getInstance() {
        return CoreFactory.sSingleInstance;
    }

    /* package private */Core(Context context) {
        // Assign Variables
        mContext = context;
        mConfiguration = new Configuration(mContext);
        mCoreThread = new HandlerThread(HANDLER_THREAD_NAME);
        mCoreThread.start();
        // The thread is started first so that its looper exists. Everything posted through this
        // handler, including every native call, then runs on that one thread.
        mCoreHandler = new Handler(mCoreThread.getLooper());

        mCacheManager = new CacheManagerImpl(mContext, mConfiguration);

        // jniInit runs on the core thread before the first pump is scheduled, because both steps
        // happen in this one runnable.
        mCoreHandler.post(new Runnable() {
            @Override
            public void run() {
                // Initialize Native Variables
                jniInit();

                // Set up Periodic Process Processing
                processMessages();
            }
        });
    }

    /**
     * The mIsDisposed flag makes a second call do nothing. Native state is freed first, then
     * pending callbacks are dropped and the looper quits.
     */
    private void disposeResources() {
        if (!mIsDisposed) {
            mIsDisposed = true;

            // Dispose Native Resources
            jniDispose();

            // Remove Looper Callbacks
            mCoreHandler.removeCallbacksAndMessages(null);
            mCoreThread.quit();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Finalization Procedures
        if (!mIsDisposed) {
            disposeResources();
        }

        super.finalize();
    }

    public String getVersion() {
        return jniGetVersion();
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    public Handler getCoreHandler() {
        return mCoreHandler;
    }

    final void processMessages() {
        // The pending runnable holds the Core only weakly, so it does not keep the instance
        // reachable. Once the Core is collected, get() returns null and the loop ends.
        final WeakReference<Core> coreWeakRef = new WeakReference<Core>(this);
        // Each run pumps native messages once and schedules the next run 1 ms later, so the pump
        // repeats almost continuously on the core thread.
        mCoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Core thisCore = coreWeakRef.get();
                if (thisCore != null && !thisCore.mIsDisposed) {
                    thisCore.jniProcessMessages();
                    thisCore.processMessages();
                }
            }
        }, 1);
    }

    private native void jniDispose();

    final native void jniInit();

    private native String jniGetVersion();

    final native void jniProcessMessages();

    static {
        System.loadLibrary("QPCore");
    }

    public static final class CoreFactory {
        static Core sSingleInstance;
        private static Lock sLock = new ReentrantLock();

        public static Core newInstance(Context context) {
            try {
                // The lock makes check-and-create atomic, so two concurrent callers cannot both
                // create an instance; the later caller gets a RuntimeException.
                sLock.lock();

                if (sSingleInstance != null) {
                    throw new RuntimeException("CoreInstance already exists");
                }

                sSingleInstance = new Core(context);
            } finally {
                sLock.unlock();
            }

            return sSingleInstance;
        }

        public static void destroyInstance() {
        }
    }
}

package com.ixletor.core.config.exposed.appstate;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.WeakRunnable;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps track of the application state as well as providing a way to register and receive updates based on the state changes.
 */
public class ApplicationStateManager extends ListenerModel<ApplicationStateListener> {

    /**
     * Used in part to set the flag for checking if applications state is in foreground or background
     */
    final AtomicInteger mActivitiesInForground;

    /**
     * Default pause delay in ms. If the user switches from activity A to B, A's pause schedules a
     * decrement 1000 ms out, and B's resume increments at once. The count goes 1 -> 2 -> 1 and
     * never reaches 0, so no background callback is sent.
     */
    private int mDelayBetweenCyclesMs = 1000;
    /**
     * Runs every counter update. It is supplied by the caller and this class never shuts it down.
     */
    private final ScheduledThreadPoolExecutor mScheduler;

    /**
     * Kept only so unregister can remove the same callbacks. It stays null until register receives
     * a non-null application.
     */
    private Application mApplication;

    /**
     * Created once per manager so unregister removes the exact instances that were registered.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks(this);
    private final ComponentCallbacks2 mOnTrimMemoryCallback = new OnTrimMemoryCallback(this);

    /**
     * Written by the notify methods, which run inside scheduler tasks, and read by
     * isAppInForeground. It starts false, meaning background.
     */
    private volatile boolean mIsAppInForeground = false;

    /**
     * Create a instance of {@link ApplicationStateManager}
     * 
     * @param scheduler
     *            {@link ScheduledThreadPoolExecutor} used in scheduling task for processing the app state calculation what
     *            state the application is in.
     */
    public ApplicationStateManager(ScheduledThreadPoolExecutor scheduler) {
        // Resumes minus completed pauses. 0 means no activity is in the foreground.
        mActivitiesInForground = new AtomicInteger();

        mScheduler = scheduler;
    }

    /**
     * Register in call backs to listen to application lifecycle change.
     *
     * @param application
     *            The context of the application. Used to register a {@link Application} in for the
     *            {@link Application#registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks)}
     */
    public void registerAppStateCallbacks(Application application) {
        // A null application is ignored and any earlier registration stays in place.
        if (application != null) {
            mApplication = application;
            mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mApplication.registerComponentCallbacks(mOnTrimMemoryCallback);
        }
    }

    /**
     * If the callbacks have been registered in {@link #registerAppStateCallbacks(Application)} Using this will reverse the
     * registration and remove the listeners.
     */
    public void unregisterAppStateCallbacks() {
        // Does nothing if register never received a non-null application.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mApplication.unregisterComponentCallbacks(mOnTrimMemoryCallback);
        }
    }


    /**
     * This method will handle any time an activity is resumed to either send a broadcast for the app moving into foreground or not
     * send it.
     */
    final void handleActivityResumed() {

        // Zero delay, so the increment runs on the scheduler and is ordered with pending delayed
        // decrements instead of running on the callback thread.
        mScheduler.schedule(new WeakRunnable<ApplicationStateManager>(this) {
            @Override
            protected void safeRun(ApplicationStateManager object) {
                // Only the 0 -> 1 step notifies, so moving between activities does not repeat the
                // foreground callback.
                if (object.mActivitiesInForground.incrementAndGet() == 1) {
                    object.notifyAppMovedToForeground();
                }
            }
        }, 0, TimeUnit.MILLISECONDS);

    }

    /**
     * This method will handle any time an activity is paused to either send a broadcast for the app moving into background or not
     * send it. This will wait a set time before updating the state.
     */
    final void handleActivityPaused() {

        // The decrement is delayed so a resume arriving inside the window cancels out this pause.
        // The delay read here is the one in force when the pause happens.
        mScheduler.schedule(new WeakRunnable<ApplicationStateManager>(this) {
            @Override
            protected void safeRun(ApplicationStateManager object) {
                // Only the 1 -> 0 step notifies listeners.
                if (object.mActivitiesInForground.decrementAndGet() == 0) {
                    object.notifyAppPushedToBackground();
                }
            }
        }, mDelayBetweenCyclesMs, TimeUnit.MILLISECONDS);
    }

    /**
     * The amount of time set to wait when an activity is paused and before a broadcast is sent back to indicate the app is in
     * the background.
     * 
     * @return the delay in milliseconds
     */
    public int getDelayBetweenCyclesMs() {
        return mDelayBetweenCyclesMs;
    }

    /**
     * The time to wait when an activity paused. The value is capped at {@link Integer#MAX_VALUE} milliseconds.
     * 
     * @see #getDelayBetweenCyclesMs()
     * @param value
     *            the delay
     * @param unit
     *            the unit of the delay
     */
    public void setDelayBetweenCycles(int value, TimeUnit unit) {
        // For example, 2 SECONDS gives 2000. A value too large for an int, such as
        // Integer.MAX_VALUE DAYS, is capped at 2147483647 ms. Negative values pass through
        // unchanged. Pauses already scheduled keep their old delay.
        mDelayBetweenCyclesMs = (int) Math.min(TimeUnit.MILLISECONDS.convert(value, unit), Integer.MAX_VALUE);
    }

    /**
     * Will return True if the Application is in the foreground and false when it is in the background.
     * @return True if the Application is in the foreground and false when it is in the background.
     */
    public boolean isAppInForeground() {
        return mIsAppInForeground;
    }

    /**
     * Notifies any listener that the app has been moved to the foreground.
     */
    protected void notifyAppMovedToForeground() {

        // The flag is set before the listener runnable is posted, so listeners reading
        // isAppInForeground see the new state.
        mIsAppInForeground = true;

        post(new WeakRunnable<ApplicationStateManager>(this) {
    		@Override
    		protected void safeRun(ApplicationStateManager object) {
    			for (ApplicationStateListener listener : object.getListeners()) {
                    listener.onAppMovedToForeground();
                }
    		}
    	});
    }

    /**
     * Notifes any listeners that the app has been pushed to the background.
     */
    protected void notifyAppPushedToBackground() {

    	// Cleared before posting, for the same reason as in notifyAppMovedToForeground.
    	mIsAppInForeground = false;
    	
        post(new WeakRunnable<ApplicationStateManager>(this) {
    		@Override
    		protected void safeRun(ApplicationStateManager object) {
    			for (ApplicationStateListener listener : object.getListeners()) {
                    listener.onAppPushedToBackground();
                }
    		}
    	});
        
    }
    
    /**
     * Notifes any listeners that the app is running low on memory.
     * <p>
     * <a href= "https://developer.android.com/reference/android/content/ComponentCallbacks2.html#onTrimMemory(int)">
     * See the Android documentation for more information</a>
     * 
     */
    final void notifyLowMemory() {

        // Low memory leaves the foreground flag unchanged.
        post(new WeakRunnable<ApplicationStateManager>(this) {
    		@Override
    		protected void safeRun(ApplicationStateManager object) {
    			for (ApplicationStateListener listener : object.getListeners()) {
    				listener.onAppLowMemory();
    			}
    		}
    	});
        
    }

}

/*
 * Forwards activity resume and pause events from the Android application to an
 * ApplicationStateManager, which counts foreground activities to detect foreground and background
 * transitions. The manager is held only through a weak reference, so these registered callbacks do
 * not keep it alive. Each forwarding callback first checks that the manager still exists and
 * otherwise drops the event. Creation, start, stop, state saving and destruction are not
 * forwarded.
 */
package com.ixletor.core.config.exposed.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

final class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	
	private final WeakReference<ApplicationStateManager> mReference;
	
	public ActivityLifecycleCallbacks(ApplicationStateManager manager) {
		super();
		mReference = new WeakReference<ApplicationStateManager>(manager);
	}

	// Each callback builds a log argument array with the activity name; nothing is logged.

	@Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] logArgs = { activity.getClass().getName() };
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Object[] logArgs = { activity.getClass().getName() };
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Object[] logArgs = { activity.getClass().getName() };
        ApplicationStateManager manager = mReference.get();
        if (manager != null){
        	// The manager counts resumes up at once and pauses down only after its delay. For
        	// example, A pauses and B resumes: the count goes from 1 to 2, then the delayed
        	// decrement brings it to 1, so no background change is reported.
        	manager.handleActivityResumed();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Object[] logArgs = { activity.getClass().getName() };
        ApplicationStateManager manager = mReference.get();
        if (manager != null){
        	manager.handleActivityPaused();        
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The activity has completely disappeared as far as the user can tell.
        Object[] logArgs = { activity.getClass().getName() };
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] logArgs = { activity.getClass().getName() };
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Object[] logArgs = { activity.getClass().getName() };
    }

}

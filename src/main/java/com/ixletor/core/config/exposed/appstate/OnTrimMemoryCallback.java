/*
 * Relays memory warnings from the Android framework to a weakly held ApplicationStateManager as
 * low-memory notifications, and ignores configuration changes.
 */
package com.ixletor.core.config.exposed.appstate;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

final class OnTrimMemoryCallback implements ComponentCallbacks2 {
    
    private final WeakReference<ApplicationStateManager> mReference;
    
    public OnTrimMemoryCallback(ApplicationStateManager manager) {
        super();
        mReference = new WeakReference<ApplicationStateManager>(manager);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        
    }

    @Override
    public final void onLowMemory() {
        ApplicationStateManager manager = mReference.get();
        if (manager != null){
            // Always reported here, while onTrimMemory reports only its most severe level.
            manager.notifyLowMemory();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        // Null once the manager has been garbage collected; a callback that is still registered
        // then does nothing.
        ApplicationStateManager manager = mReference.get();
        if (manager != null){
            // Only the TRIM_MEMORY_COMPLETE level is reported as low memory.
            if (level == TRIM_MEMORY_COMPLETE){
                manager.notifyLowMemory();
            }
        }
    }

}

package com.ixletor.core.config.exposed.appstate;

/**
 * Listener adapter with empty implementations of every {@link ApplicationStateListener} callback.
 */
public abstract class ApplicationStateListenerModel implements ApplicationStateListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppMovedToForeground() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppPushedToBackground() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppLowMemory() {
    }

}

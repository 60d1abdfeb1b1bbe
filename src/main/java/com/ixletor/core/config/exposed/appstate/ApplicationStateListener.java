package com.ixletor.core.config.exposed.appstate;

/**
 * Using this listener you can get notified when the Android app is moved to the background as well as moved to the foreground.
 */
public interface ApplicationStateListener {

    /**
     * When invoked it will indicate that the application is been pushed to the background.
     */
    public void onAppPushedToBackground();

    /**
     * When invoked it will indicate that the application has been moved to the foreground.
     */
    public void onAppMovedToForeground();

    /**
     * Will notify listener when memory is running low in the device. Support for this API will depend on the host OS version.
     * This gets triggered on a low memory callback or when the trim level is TRIM_MEMORY_COMPLETE. <a href=
     * "https://developer.android.com/reference/android/content/ComponentCallbacks2.html#onTrimMemory(int)">
     * For more details, please see the documentation for details.</a>
     */
    public void onAppLowMemory();

}

/*
 * Wraps Context.getSystemService with a cast to the matching manager type for eight services, so
 * callers get typed managers without repeating service-name constants. Each call asks the given
 * context again and nothing is cached; a null context throws NullPointerException.
 */
package com.ixletor.core.config.exposed.util;

import android.app.UiModeManager;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;

/**
 * Typed access to the system services the library uses; each returns null when the service is
 * not there.
 */
public final class SystemServiceUtils {

    private SystemServiceUtils() {
    }

    /**
     * Each cast pairs a service name with the manager class the platform returns for it, and a
     * mismatched pairing would throw ClassCastException here.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * CAPTIONING_SERVICE exists from API level 19 on, so callers on older devices can guard with
     * AndroidApiLevelUtils.isApi19.
     */
    public static CaptioningManager getCaptioningManager(Context context) {
        return (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
    }

    /**
     * MEDIA_ROUTER_SERVICE exists from API level 16 on, which AndroidApiLevelUtils.isApi16 checks.
     */
    public static MediaRouter getMediaRouter(Context context) {
        return (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    public static UiModeManager getUiModeManager(Context context) {
        return (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

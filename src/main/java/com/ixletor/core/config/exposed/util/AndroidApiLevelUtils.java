/*
 * Compares Build.VERSION.SDK_INT with fixed thresholds through getApiLevel, and every check is
 * inclusive. For example, on level 21 isApi13 through isApi21 are true and isApi23M is false.
 */
package com.ixletor.core.config.exposed.util;

import android.os.Build;

/**
 * Checks of the running Android API level: each isApiN is true from level N on.
 */
public final class AndroidApiLevelUtils {

    /**
     * Private so that this holder of static checks cannot be instantiated.
     */
    private AndroidApiLevelUtils() {
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isApi13() {
        return getApiLevel() >= 13;
    }

    public static boolean isApi14() {
        return getApiLevel() >= 14;
    }

    public static boolean isApi16() {
        return getApiLevel() >= 16;
    }

    public static boolean isApi17() {
        return getApiLevel() >= 17;
    }

    public static boolean isApi19() {
        return getApiLevel() >= 19;
    }

    public static boolean isApi21() {
        return getApiLevel() >= 21;
    }

    public static boolean isApi23M() {
        return getApiLevel() >= 23;
    }
}

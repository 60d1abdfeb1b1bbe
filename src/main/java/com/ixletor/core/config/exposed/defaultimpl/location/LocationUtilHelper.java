package com.ixletor.core.config.exposed.defaultimpl.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.location.CountryRestrictions;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of {@link LocationManager}: permissions, fix comparison, and country rules.
 */
final class LocationUtilHelper {

    private static final long SIGNIFICANTLY_NEWER = TimeUnit.MINUTES.toMillis(2);
    private static final int SIGNIFICANTLY_LESS_ACCURATE = 200;

    private LocationUtilHelper() {
    }

    static boolean isFineLocationPermissionGranted(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isCoarseLocationPermissionGranted(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A fix is better than the current one when the current one is missing, when it is much newer,
     * or when it is not much older and at least as accurate (or not much less accurate and from the
     * same provider).
     */
    static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            return false;
        }
        if (currentBestLocation == null) {
            return true;
        }

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER) {
            return true;
        } else if (timeDelta < -SIGNIFICANTLY_NEWER) {
            return false;
        }
        boolean isNewer = timeDelta > 0;

        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > SIGNIFICANTLY_LESS_ACCURATE;
        boolean isFromSameProvider = TextUtils.equals(location.getProvider(), currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else {
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
    }

    /**
     * @return true when there are no restrictions, no allowed list, or the country is in it.
     */
    static boolean isAllowed(String countryCode, CountryRestrictions restrictions) {
        if (restrictions == null || restrictions.getAllowedCountries().isEmpty()) {
            return true;
        }
        return restrictions.getAllowedCountries().contains(countryCode.trim().toUpperCase(Locale.US));
    }

    /**
     * @return true when the country is in the restricted list.
     */
    static boolean isRestricted(String countryCode, CountryRestrictions restrictions) {
        return restrictions != null
                && restrictions.getRestrictedCountries().contains(countryCode.trim().toUpperCase(Locale.US));
    }

    /**
     * @return the ISO country code of the mobile network, or of the SIM when the network gives
     * none, or null without telephony.
     */
    static String getCountryCodeFromTelephonyManager(Context context) {
        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(context);
        if (telephonyManager == null) {
            return null;
        }
        String code = telephonyManager.getNetworkCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = telephonyManager.getSimCountryIso();
        }
        return TextUtils.isEmpty(code) ? null : code.toUpperCase(Locale.US);
    }
}

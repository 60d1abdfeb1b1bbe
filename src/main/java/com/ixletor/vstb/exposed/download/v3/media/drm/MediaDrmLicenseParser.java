/*
 * Reads two license facts out of a string map of optional DRM info: the remaining license duration
 * as a long, and whether playback is allowed. Both methods accept a null map and then return their
 * default.
 */
package com.ixletor.vstb.exposed.download.v3.media.drm;

import android.annotation.TargetApi;

import com.ixletor.core.config.exposed.CoreManager;

import java.util.Map;

@TargetApi(19)
public final class MediaDrmLicenseParser {

    /**
     * Returned whenever no usable duration is found, so a stored value of 0 cannot be told apart
     * from a missing or unparsable one.
     */
    public static final long INVALID_LICENSE_DURATION = 0L;

    private MediaDrmLicenseParser() {

    }

    /**
     * @return the remaining license duration, or INVALID_LICENSE_DURATION if it is missing or not a number
     */
    public static long getLicenseDurationRemaining(Map<String, String> optionalDrmInfo) {
        long licenseDuraitonRemaining = INVALID_LICENSE_DURATION;
        if (null != optionalDrmInfo && optionalDrmInfo.containsKey("LicenseDurationRemaining")) {
            String strLicenseDurationRemaining = optionalDrmInfo.get("LicenseDurationRemaining");

            try {
                // Long.valueOf rejects spaces, decimals and null, e.g. "3600" gives 3600 while
                // "3600.0" is logged and gives 0.
                licenseDuraitonRemaining = Long.valueOf(strLicenseDurationRemaining);
            } catch (NumberFormatException nfe) {
                CoreManager.aLog().w("Can not get long value from '" + strLicenseDurationRemaining + "', error msg:" + nfe.getMessage());
                licenseDuraitonRemaining = INVALID_LICENSE_DURATION;
            }
        }

        return licenseDuraitonRemaining;
    }

    public static boolean isPlayAllowed(Map<String, String> optionalDrmInfo) {
        boolean playAllowed = false;
        if (null != optionalDrmInfo && optionalDrmInfo.containsKey("LicenseDurationRemaining")) {
            String strAllowPlay = optionalDrmInfo.get("PlayAllowed");
            // Boolean.valueOf is true only for a case-insensitive "true", so a missing or any
            // other "PlayAllowed" value leaves play disallowed.
            playAllowed = Boolean.valueOf(strAllowPlay).booleanValue();
        }

        return playAllowed;
    }

}

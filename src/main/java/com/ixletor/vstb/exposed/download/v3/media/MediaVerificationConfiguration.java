/*
 * Collects default constants for media verification settings, plus the two ExpiryMode choices.
 */
package com.ixletor.vstb.exposed.download.v3.media;

import java.util.concurrent.TimeUnit;

public class MediaVerificationConfiguration {

    public enum ExpiryMode {
        CONTENT_EXPIRY,
        LICENSE_EXPIRY
    }

    public static final boolean DEFAULT_REMOVE_EXPIRED_CONTENT = true;
    public static final boolean DEFAULT_REMOVE_MISSING_CONTENT = true;
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000, stored boxed as a Long.
     */
    public static final Long DEFAULT_PERIODIC_SYNC_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);
    public static final ExpiryMode DEFAULT_EXPIRY_MODE = ExpiryMode.LICENSE_EXPIRY;
}

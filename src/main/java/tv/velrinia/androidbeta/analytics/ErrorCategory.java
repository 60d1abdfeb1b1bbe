/*
 * Classifies a failure; AnalyticsReporter maps each constant to a Type attribute.
 */
package tv.velrinia.androidbeta.analytics;

public enum ErrorCategory {

    GENERIC,
    PLAYBACK,
    DOWNLOAD
}

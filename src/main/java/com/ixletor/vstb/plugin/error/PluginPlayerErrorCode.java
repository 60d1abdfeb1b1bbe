package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Error codes enumeration for all the plugin player methods
 */
public enum PluginPlayerErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {
    /**
     * Codes for this domain sit in the 9200 range, beside 9100 for the agent and 9300 for the
     * downloader.
     */
    PLUGIN_PLAYER_UNKNOWN_ERROR(9200),
    PLUGIN_PLAYER_NOT_SUPPORTED(9201),
    PLUGIN_PLAYER_PLUGIN_INITIALIZATION_ERROR(9202),
    PLUGIN_PLAYER_INVALID_PARAM_ERROR(9203),
    PLUGIN_PLAYER_SESSION_TIMEOUT(9204),
    PLUGIN_PLAYER_BUFFER_EXHAUSTED(9205),
    PLUGIN_PLAYER_OUTPUT_VIOLATION_ERROR(9206),
    PLUGIN_PLAYER_SECURITY_VIOLATION_ERROR(9207),
    PLUGIN_PLAYER_INVALID_SYSTEM_TIME(9208),
    PLUGIN_PLAYER_INVALID_CONTENT(9209),
    PLUGIN_PLAYER_NOT_SUPPORTED_CONTENT(9210),
    PLUGIN_PLAYER_MISSING_CONTENT(9211),
    PLUGIN_PLAYER_VSTB_FORCED_SHUTDOWN(9212),
    PLUGIN_PLAYER_INTERNAL_OS_ERROR(9290);


    /**
     * Domain string for the plugin player error codes
     */
    public static final String DOMAIN = "com.ixletor.vstb.plugin.player";

    /**
     * Numeric code reported through getErrorCode. Parcels carry the constant name instead, so
     * renaming a constant changes what readers can restore.
     */
    private final int errorCode;

    PluginPlayerErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * returns the error code corresponding to this enumeration definition
     */
    @Override
    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * returns the domain string for the errors thrown by plugin player
     */
    @Override
    public final String getDomain() {
        return DOMAIN;
    }
}

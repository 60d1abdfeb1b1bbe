package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Error codes enumeration for all the plugin agent methods
 */
public enum PluginAgentErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {

    /**
     * Codes for this domain sit in the 9100 range, beside 9200 for the player and 9300 for the
     * downloader, so a number is read together with DOMAIN.
     */
    PLUGIN_AGENT_UNKNOWN_ERROR(9100),
    PLUGIN_AGENT_NOT_SUPPORTED(9101),
    PLUGIN_AGENT_PLUGIN_INITIALIZATION_ERROR(9102),
    PLUGIN_AGENT_INVALID_PARAM_ERROR(9103),
    PLUGIN_AGENT_SECURITY_VIOLATION_ERROR(9104),
    PLUGIN_AGENT_INVALID_SYSTEM_TIME_ERROR(9105),
    PLUGIN_AGENT_INVALID_CONTENT(9106),
    PLUGIN_AGENT_NOT_SUPPORTED_CONTENT(9107),
    PLUGIN_AGENT_MISSING_CONTENT(9108),
    PLUGIN_AGENT_OUTPUT_VIOLATION_ERROR(9109),
    PLUGIN_AGENT_NETWORK_ERROR(9110),
    PLUGIN_AGENT_LICENSE_ACQUISITION_ERROR(9120),
    PLUGIN_AGENT_LICENSE_ACQUISITION_MEDIA_AUTH_ERROR(9121),
    PLUGIN_AGENT_LICENSE_INVALID_ERROR(9122),
    PLUGIN_AGENT_LICENSE_MISSING_ERROR(9123),
    PLUGIN_AGENT_LICENSE_EXPIRED_ERROR(9124),
    PLUGIN_AGENT_LICENSE_FUTURE_TIME_ERROR(9125),
    PLUGIN_AGENT_INTERNAL_OS_ERROR(9190);

    /**
     * Domain string for the plugin agent error codes
     */
    public static final String DOMAIN = "com.ixletor.vstb.plugin.agent";

    /**
     * Numeric code reported through getErrorCode. Parcels carry the constant name instead, so
     * renaming a constant changes what readers can restore.
     */
    private final int errorCode;

    PluginAgentErrorCode(int errorCode) {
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
     * returns the domain string for the errors thrown by plugin agent
     */
    @Override
    public final String getDomain() {
        return DOMAIN;
    }
}

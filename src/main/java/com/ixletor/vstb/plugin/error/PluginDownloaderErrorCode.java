package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Error codes enumeration for all the plugin downloader methods
 */
public enum PluginDownloaderErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {

    /**
     * Codes for this domain sit in the 9300 range, beside 9100 for the agent and 9200 for the
     * player, so a number is read together with DOMAIN.
     */
    PLUGIN_DOWNLOADER_UNKNOWN_ERROR(9300),
    PLUGIN_DOWNLOADER_NOT_SUPPORTED(9301),
    PLUGIN_DOWNLOADER_PLUGIN_INITIALIZATION_ERROR(9302),
    PLUGIN_DOWNLOADER_INVALID_PARAM(9303),
    PLUGIN_DOWNLOADER_INVALID_CONTENT_ERROR(9304),
    PLUGIN_DOWNLOADER_NOT_SUPPORTED_CONTENT(9305),
    PLUGIN_DOWNLOADER_MISSING_CONTENT(9306),
    PLUGIN_DOWNLOADER_INSUFFICIENT_SPACE_ERROR(9312),
    PLUGIN_DOWNLOADER_DOWNLOAD_MANIFEST_ERROR(9313),
    PLUGIN_DOWNLOADER_DOWNLOAD_CORRUPT_ERROR(9307),
    PLUGIN_DOWNLOADER_DOWNLOAD_CHUNK_ERROR(9308),
    PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR(9309),
    PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_EXPIRED(9310),
    PLUGIN_DOWNLOADER_DOWNLOAD_CONFIRMATION_FAILED(9311),
    PLUGIN_DOWNLOADER_INTERNAL_OS_ERROR(9390);

    /**
     * Domain string for the plugin downloader error codes
     */
    public static final String DOMAIN = "com.ixletor.vstb.plugin.downloader";

    /**
     * Numeric code reported through getErrorCode. Parcels carry the constant name instead, so
     * renaming a constant changes what readers can restore.
     */
    private final int errorCode;

    PluginDownloaderErrorCode(int errorCode) {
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
     * returns the domain string for the errors thrown by plugin downloader
     */
    @Override
    public final String getDomain() {
        return DOMAIN;
    }


}

package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * GenericBuilder for plugin downloader error information
 */
public class PluginDownloaderErrorInfo$Builder extends ErrorInfo.GenericBuilder<PluginDownloaderErrorInfo, PluginDownloaderErrorInfo$Builder> {
    /**
     * using the same reference of error code for creating corresponding instance for PluginDownloaderErrorInfo
     */
    private final PluginDownloaderErrorCode code;

    /**
     * Constructor which sets the error code information to be used for GenericBuilder
     */
    public PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode errorCode) {
        super(errorCode);
        // Kept so createInstance builds a PluginDownloaderErrorInfo with the same code the base
        // builder was given.
        this.code = errorCode;
    }

    /**
     * returns a new instance of PluginDownloaderErrorInfo, to be used for the parent GenericBuilder class
     */
    @Override
    protected PluginDownloaderErrorInfo createInstance() {
        return new PluginDownloaderErrorInfo(this.code);
    }
}

package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * GenericBuilder for plugin player error information
 */
public class PluginPlayerErrorInfo$Builder extends ErrorInfo.GenericBuilder<PluginPlayerErrorInfo, PluginPlayerErrorInfo$Builder> {
    /**
     * using the same reference of error code for creating corresponding instance for PluginPlayerErrorInfo
     */
    private final PluginPlayerErrorCode code;

    /**
     * Constructor which sets the error code information to be used for GenericBuilder
     */
    public PluginPlayerErrorInfo$Builder(PluginPlayerErrorCode errorCode) {
        super(errorCode);
        // Kept so createInstance builds a PluginPlayerErrorInfo with the same code the base
        // builder was given.
        this.code = errorCode;
    }

    /**
     * returns a new instance of PluginPlayerErrorInfo, to be used for the parent GenericBuilder class
     */
    @Override
    protected PluginPlayerErrorInfo createInstance() {
        return new PluginPlayerErrorInfo(this.code);
    }

}

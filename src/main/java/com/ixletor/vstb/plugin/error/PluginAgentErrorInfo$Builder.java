package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * GenericBuilder for plugin agent error information
 */
public class PluginAgentErrorInfo$Builder extends ErrorInfo.GenericBuilder<PluginAgentErrorInfo, PluginAgentErrorInfo$Builder> {

    /**
     * using the same reference of error code for creating corresponding instance for PluginAgentErrorInfo
     */
    private final PluginAgentErrorCode code;

    /**
     * Constructor which sets the error code information to be used for GenericBuilder
     */
    public PluginAgentErrorInfo$Builder(PluginAgentErrorCode errorCode) {
        super(errorCode);
        // Kept so createInstance builds a PluginAgentErrorInfo with the same code the base builder
        // was given.
        this.code = errorCode;
    }

    /**
     * returns a new instance of PluginAgentErrorInfo, to be used for the parent GenericBuilder class
     */
    @Override
    protected PluginAgentErrorInfo createInstance() {
        return new PluginAgentErrorInfo(this.code);
    }
}

/*
 * Binds the generic future listener model to PluginAgentErrorInfo and supplies how an exception
 * becomes that error type.
 */
package com.ixletor.vstb.plugin.concurrent;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListenerModel;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo$Builder;

public class PluginAgentFutureListenerModel<ResponseType>
        extends GenericFutureListenerModel<ResponseType, PluginAgentErrorInfo> {


    @Override
    public PluginAgentErrorInfo createExceptionError(Exception ex) {
        // Every exception maps to PLUGIN_AGENT_UNKNOWN_ERROR with one fixed description, and the
        // exception itself is attached to the built error.
        return (new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR)
                .setErrorDescription("Unknown exception occurred while processing onSuccess method")
                .setException(ex)
                .build());
    }
}

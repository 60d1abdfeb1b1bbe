/*
 * Lets any ErrorInfo builder nest the error it builds inside a plugin agent error.
 */
package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public abstract class PluginAgentErrorInfo$PairBuilder<E extends ErrorInfo, GB extends PluginAgentErrorInfo$PairBuilder<E, GB>>
        extends ErrorInfo.GenericBuilder<E, GB> {

    protected PluginAgentErrorInfo$PairBuilder(ErrorInfo.GenericBuilder.ErrorCode errorCode) {
        super(errorCode);
    }

    public PluginAgentErrorInfo build(PluginAgentErrorCode errorCode, String errorMsg) {
        // The inherited no-arg build() runs first. Its result becomes the internal error of a new
        // agent error that carries the given code and message.
        return new PluginAgentErrorInfo$Builder(errorCode).setErrorDescription(errorMsg).setInternalError(build()).build();
    }
}

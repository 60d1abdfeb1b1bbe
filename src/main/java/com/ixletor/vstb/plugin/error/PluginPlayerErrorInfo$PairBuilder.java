package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public abstract class PluginPlayerErrorInfo$PairBuilder<E extends ErrorInfo, B extends PluginPlayerErrorInfo$PairBuilder<E, B>>
        extends ErrorInfo.GenericBuilder<E, B> {

    protected PluginPlayerErrorInfo$PairBuilder(ErrorInfo.GenericBuilder.ErrorCode errorCode) {
        super(errorCode);
    }

    public PluginPlayerErrorInfo build(PluginPlayerErrorCode errorCode, String errorMsg) {
        // Builds this builder's error first, then wraps it as the internal error of a new player
        // error with the given code and message.
        return new PluginPlayerErrorInfo$Builder(errorCode).setErrorDescription(errorMsg).setInternalError(build()).build();
    }
}

/*
 * Lets any ErrorInfo builder nest the error it builds inside a plugin downloader error, so the
 * lower-level error stays attached.
 */
package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public abstract class PluginDownloaderErrorInfo$PairBuilder<E extends ErrorInfo, GB extends PluginDownloaderErrorInfo$PairBuilder<E, GB>>
        extends ErrorInfo.GenericBuilder<E, GB> {

    protected PluginDownloaderErrorInfo$PairBuilder(ErrorInfo.GenericBuilder.ErrorCode errorCode) {
        super(errorCode);
    }

    public PluginDownloaderErrorInfo build(PluginDownloaderErrorCode errorCode, String errorMsg) {
        // The inherited no-arg build() runs first. Its result goes to setInternalError on a fresh
        // downloader error built with the given code and message.
        return new PluginDownloaderErrorInfo$Builder(errorCode).setErrorDescription(errorMsg).setInternalError(build()).build();
    }
}

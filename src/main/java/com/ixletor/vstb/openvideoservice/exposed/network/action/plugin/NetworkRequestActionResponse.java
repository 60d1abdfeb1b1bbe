package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

/**
 * The outcome of an OpenVideo network action: the parsed server response and the error, either may be null.
 */
public interface NetworkRequestActionResponse {
    ErrorInfo getError();

    OpenVideoObjectParser getResult();
}

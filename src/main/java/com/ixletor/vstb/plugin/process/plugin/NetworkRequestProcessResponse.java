package com.ixletor.vstb.plugin.process.plugin;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * The result of a {@link NetworkRequestProcess}.
 */
public interface NetworkRequestProcessResponse {

    /**
     * @return the error of the process, or null when it succeeded.
     */
    public ErrorInfo getError();
}

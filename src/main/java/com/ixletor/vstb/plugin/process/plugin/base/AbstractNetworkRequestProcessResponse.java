/*
 * Base for process responses that hold a single error, where null means success. The error can be
 * given to the constructor or set later, and getError returns the latest value.
 */
package com.ixletor.vstb.plugin.process.plugin.base;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcessResponse;

/**
 * Holds the error of a process response; null means success.
 */
public abstract class AbstractNetworkRequestProcessResponse implements NetworkRequestProcessResponse {

    private ErrorInfo error;

    public AbstractNetworkRequestProcessResponse() {
    }

    public AbstractNetworkRequestProcessResponse(ErrorInfo error) {
        this.error = error;
    }

    /**
     * Passing null clears an earlier error, so the response reads as a success again.
     */
    public void setError(ErrorInfo error) {
        this.error = error;
    }

    @Override
    public ErrorInfo getError() {
        return error;
    }
}

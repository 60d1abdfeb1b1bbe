/*
 * Error codes of the clear DRM agent as ErrorInfo codes. Each constant returns its own number from
 * getErrorCode and the shared DOMAIN from getDomain.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Error codes of the clear DRM agent.
 */
public enum ClearDRMErrorCode implements ErrorInfo.GenericBuilder.ErrorCode
{
    /**
     * Code 1, the only constant.
     */
    NOT_SUPPORTED(1);

    public static final String DOMAIN = "com.ixletor.vstb.drmagent.clear";
    private final int errorCode;

    ClearDRMErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return errorCode;
    }

    @Override
    public String getDomain()
    {
        return DOMAIN;
    }
}

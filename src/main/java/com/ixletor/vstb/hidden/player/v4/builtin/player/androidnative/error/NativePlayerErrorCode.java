/*
 * Enumerates the Android native player's error codes, each pairing a fixed number with one shared
 * domain for ErrorInfo.GenericBuilder.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Error codes of the Android native player.
 */
public enum NativePlayerErrorCode implements ErrorInfo.GenericBuilder.ErrorCode
{
    GENERAL_UNKNOWN_ERROR(1),
    NATIVE_MEDIA_ERROR(2),
    SET_DISPLAY_ERROR(3);

    /**
     * Every constant reports this same domain, so codes are told apart only by their number.
     */
    public static final String DOMAIN = "com.ixletor.vstb.player.androidnative";
    private final int errorCode;

    NativePlayerErrorCode(int errorCode)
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

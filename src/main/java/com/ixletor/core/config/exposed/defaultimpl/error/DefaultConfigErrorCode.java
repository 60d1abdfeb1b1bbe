/*
 * Defines the error codes of the default configuration layer; each constant pairs its numeric code
 * with one shared domain string, so codes are unique only within that domain.
 */
package com.ixletor.core.config.exposed.defaultimpl.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public enum DefaultConfigErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {
    GENERAL_UNKNOWN_ERROR(1);

    public static final String DOMAIN = "com.ixletor.default.config";

    private final int mErrorCode;

    private DefaultConfigErrorCode(final int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public final int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public final String getDomain() {
        return DOMAIN;
    }
}

/*
 * Network error codes, 8000 to 8004, all in one domain; ErrorInfo.getNetworkError treats any
 * internal error carrying this domain as a network error, and the public code shows it as N plus
 * the code.
 */
package com.ixletor.core.config.exposed.error;

/**
 * Defines the different type of Network errors that may be encountered
 */
public enum NetworkErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {
    UNKNOWN_ERROR       (8000),
    TIMEOUT_ERROR       (8001),
    UNAVAILABLE_ERROR   (8002),
    HTTP_ERROR          (8003),
    RESOURCE_ACCESS     (8004);

    public static final String DOMAIN = "com.ixletor.config.components.network";
    
    private final int mErrorCode;

    NetworkErrorCode(int errorCode) {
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

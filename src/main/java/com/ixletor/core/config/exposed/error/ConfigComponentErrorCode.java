package com.ixletor.core.config.exposed.error;

/**
 * Error codes for the configuration components. Every constant pairs its own int with the shared
 * DOMAIN, so a code is only unique together with that domain.
 */
public enum ConfigComponentErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {

    /**
     * The general code uses a six-digit value, apart from the 13xx location range.
     */
    GENERAL_UNKNOWN_ERROR(101001),

    /**
     * The application is not authorized for location usage.
     */
    LOCATION_UNAUTHORIZED(1301),

    /**
     * The location service is unavailable.
     */
    LOCATION_SERVICE_UNAVAILABLE(1302),

    /**
     * The location cannot be determined.
     */
    LOCATION_UNAVAILABLE(1303),

    /**
     * The location update has failed.
     */
    LOCATION_UPDATE_FAILED(1304),

    /**
     * The location provided does not comply with location check rules.
     */
    LOCATION_VIOLATION(1305),

    /**
     * The location provided does not comply with location roaming policy.
     */
    LOCATION_ROAMING_CHECK(1306),

    /**
     * The semicolon closes the constant list, so new codes go above it, each ending with a comma.
     */
    ;

    private final int mErrorCode;

    ConfigComponentErrorCode(final int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public final int getErrorCode() {
        return mErrorCode;
    }

    public static final String DOMAIN = "com.ixletor.config.components";

    @Override
    public final String getDomain() {
        return DOMAIN;
    }

}

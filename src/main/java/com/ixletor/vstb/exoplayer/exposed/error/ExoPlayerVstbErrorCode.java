package com.ixletor.vstb.exoplayer.exposed.error;

import com.ixletor.core.config.exposed.error.ErrorInfo.GenericBuilder.ErrorCode;

/**
 * Error codes reported by the ExoPlayer plugin.
 */
public enum ExoPlayerVstbErrorCode implements ErrorCode {

    /**
     * General unknown error
     */
    GENERAL_UNKNOWN_ERROR(10400),

    /**
     * Plugin not active error
     */
    PLUGIN_NOT_ACTIVE_ERROR(10401),

    /**
     * Internal inconsistency error
     */
    INTERNAL_INCONSISTENCY_ERROR(10402),

    /**
     * Native error
     */
    NATIVE_ERROR(10403),

    /**
     * License error
     */
    LICENSE_ERROR(10404),

    /**
     * Player is not in an appropriate state to process requested operation
     */
    PLAYER_STATE_ERROR(10405),

    /**
     * Network error
     */
    INVALID_NETWORK_RESPONSE_CODE(10406)
    ;

    /**
     * The application domain used to delineate plugin ErrorCodes.
     */
    public static final String DOMAIN = "com.ixletor.plugin.player.exoplayer";

    /**
     * Numeric code returned by getErrorCode. The values 10400 to 10406 run consecutively, and
     * ExoPlayerVstbErrorInfo compares codes by number, so two constants sharing a number would be
     * treated as the same error.
     */
    private final int mErrorCode;

    private ExoPlayerVstbErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getErrorCode() {
        return mErrorCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDomain() {
        // Every constant reports the same DOMAIN, so only the number tells them apart.
        return DOMAIN;
    }
}

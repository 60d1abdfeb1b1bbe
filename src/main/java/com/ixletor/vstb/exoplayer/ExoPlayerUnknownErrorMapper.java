/*
 * Fallback mapper for causes with no registered mapper, producing NATIVE_ERROR info with the
 * plugin's unknown error code and the shared descriptions.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.l;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

public class ExoPlayerUnknownErrorMapper extends ErrorMapper {

    /**
     * Final, so subclasses of this non-final class cannot change the mapping.
     */
    @Override
    public final PluginPlayerErrorInfo toErrorInfo(PlaybackError error) {
        final Exception cause = error.getCause();
        // Keeps the exception passed to the builder non-null when the error has no cause.
        final Exception vstbException = cause == null ? new l("Undefined ExoPlayer Exception") : cause;
        final String errorDescription = getErrorDescription(error);
        final String userErrorDescription = getUserErrorDescription(error);

        return new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.NATIVE_ERROR)
                .setErrorDescription(errorDescription)
                .setUserErrorDescription(userErrorDescription)
                .setException(vstbException)
                .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, errorDescription);
    }

}

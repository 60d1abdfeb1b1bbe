/*
 * Turns a playback I/O error into a plugin error info. The info carries the general unknown
 * ExoPlayer code, a fixed user message, the base mapper's description and the cause.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.l;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

/**
 * Maps the Video Player Error to VSTB Error Info equivalent.
 *
 */
public class ExoPlayerIoErrorMapper extends ErrorMapper
{
    @Override
    public final PluginPlayerErrorInfo toErrorInfo(final PlaybackError error)
    {
        final Exception cause = error.getCause();
        // A missing cause is replaced by a new placeholder exception, so the built info never
        // holds a null exception.
        final Exception exception = cause == null ? new l("Undefined ExoPlayer Exception") : cause;

        final String exceptionDescription = this.getErrorDescription(error);

        final ExoPlayerVstbErrorInfo.Builder errorInfoBuilder = new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.GENERAL_UNKNOWN_ERROR)
            .setErrorDescription(exceptionDescription)
            .setUserErrorDescription("ExoPlayer I/O Exception")
            .setException(exception);

        // The same description feeds both the player-level info and the buffer-exhausted plugin
        // code.
        return errorInfoBuilder.build(PluginPlayerErrorCode.PLUGIN_PLAYER_BUFFER_EXHAUSTED, exceptionDescription);
    }
}

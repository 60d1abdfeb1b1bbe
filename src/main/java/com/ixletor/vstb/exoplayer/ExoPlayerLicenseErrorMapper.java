package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.l;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.license.QuickPlayLicenseServerErrorInfo;

/**
 * Maps playback errors to a license error <code>PluginPlayerErrorInfo</code> with
 * {@link com.ixletor.vstb.plugin.error.PluginPlayerErrorCode#PLUGIN_PLAYER_UNKNOWN_ERROR}.
 *
 * When the cause is a LicenseServerException carrying a QuickPlayLicenseServerErrorInfo, its description is used.
 */
public class ExoPlayerLicenseErrorMapper extends ErrorMapper {

    /**
     * <p>
     * Transforms the input error into a standard <code>PluginPlayerErrorInfo</code>.
     * </p>
     *
     * @param error The playback error to be transformed.
     *
     * @return The transformed <code>PluginPlayerErrorInfo</code>.
     */
    @Override
    public final PluginPlayerErrorInfo toErrorInfo(PlaybackError error) {
        // The cause may be null; it is replaced below so the builder always receives a non-null
        // exception.
        Exception additionalException = error.getCause();

        // If Exoplayer passed us no additional exception - create a stub one.
        if(additionalException == null) {
            additionalException = new l("Undefined ExoPlayer Exception");
        }

        // Default description, kept unless a license error info supplies its own.
        String description = getErrorDescription(error);

        // Check to see if we encountered a LicenseServerException
        if(additionalException.getCause() instanceof LicenseServerException) {
            // Only a LicenseServerException nested exactly one level under the cause is unwrapped;
            // deeper chains fall through.
            LicenseServerException exception = (LicenseServerException) additionalException.getCause();
            QuickPlayLicenseServerErrorInfo errorInfo = exception.getErrorInfo();

            // If there is some additional information - use it. Otherwise, default it to the cause's description (already done above)
            if(errorInfo != null) {
                description = errorInfo.getErrorDescription();
            }

            // Report the license exception itself rather than its wrapper.
            additionalException = exception;
        }

        ExoPlayerVstbErrorInfo.Builder errorBuilder = new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.LICENSE_ERROR)
                .setErrorDescription(description)
                .setUserErrorDescription("ExoPlayer DRM License Exception")
                .setException(additionalException);

        // Every error maps to LICENSE_ERROR and the unknown plugin code, whatever the cause type.
        return errorBuilder.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, description);
    }
}

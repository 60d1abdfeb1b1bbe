/*
 * Maps playback errors whose root cause is crypto-related to plugin error info carrying
 * NATIVE_ERROR and the internal OS error code. When the nested cause is a
 * MediaCodec.CryptoException, the remaining license duration for the item is queried through
 * DrmLicenseManager and placed into both descriptions. If that lookup throws, it is only logged.
 * Any description still empty falls back to the shared ErrorMapper helpers.
 */
package com.ixletor.vstb.exoplayer;

import android.media.MediaCodec;
import android.text.TextUtils;

import com.google.android.exoplayer.l;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.drm.MediaDrmLicenseParser;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

public final class CryptoErrorMapper extends ErrorMapper {

    @Override
    public PluginPlayerErrorInfo toErrorInfo(PlaybackError error) {
        final Exception cause = error.getCause();
        // Ensures setException never receives null when the playback error has no cause.
        final Exception vstbException = (cause == null) ? new l("Undefined ExoPlayer Exception"): cause;

        String errorDescription = null;
        String userErrorDescription = null;

        // getCauseName inspects the cause of vstbException, one level down, so a CryptoException
        // matches only when it is wrapped inside the playback error's cause.
        String causeName = getCauseName(vstbException);
        if ( TextUtils.equals(causeName, MediaCodec.CryptoException.class.getSimpleName())) {
            try{
                long duration = MediaDrmLicenseParser.getLicenseDurationRemaining(
                        DrmLicenseManager.createWithDefaultStore(DrmLicenseManager.getDrmUuid(error.getPlaybackItem()))
                                .queryKeyStatus(DrmLicenseManager.getItemId(error.getPlaybackItem())));
                errorDescription = "CryptoException while decrypt data";
                userErrorDescription = "A CryptoException occurred, this could be caused by an excessively large value of the license duration, detected value:"+duration+" ms";
            }catch (Exception e){
                CoreManager.aLog().e("Could not get license durationRemaining:"+e.getMessage());
            }
        }

        // Reached with null descriptions when the cause is not a CryptoException or the duration
        // lookup failed.
        if (TextUtils.isEmpty(errorDescription)) {
            errorDescription = getErrorDescription(error);
        }

        if (TextUtils.isEmpty(userErrorDescription)) {
            userErrorDescription = getUserErrorDescription(error);
        }

        return new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.NATIVE_ERROR)
                .setErrorDescription(errorDescription)
                .setUserErrorDescription(userErrorDescription)
                .setException(vstbException)
                .build(PluginPlayerErrorCode.PLUGIN_PLAYER_INTERNAL_OS_ERROR, errorDescription);
    }
}

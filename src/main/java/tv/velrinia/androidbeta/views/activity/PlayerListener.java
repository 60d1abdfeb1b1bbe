/*
 * Receives playback controller callbacks and writes the results into the player activity's fields
 * and views: playback state, position, seek bar, buffering spinner, bitrate indicator and error
 * layout. Errors during downloaded playback are checked first: license errors show a toast and
 * finish the activity, and no-data or DRM-unavailable errors show a connection dialog; every other
 * error fills the error layout. A finished state starts the next episode or backs out, a preview
 * stops at its limit, and a stop while casting is handed to the activity. Callbacks with empty
 * bodies ignore their events.
 */
package tv.velrinia.androidbeta.views.activity;

import android.os.Bundle;
import android.view.View;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackStopReason;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.metadata.MetaTagInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class PlayerListener implements PlaybackControllerListener {
    final PlayerActivity activity;

    PlayerListener(final PlayerActivity ref) {
        activity = ref;
    }

    @Override
    public void onError(ErrorInfo info) {
        // Download playback gets its own checks first; streamed playback goes straight to the
        // error layout below.
        if (activity.playerManager.isDownload()) {

            VSTBErrorCode errorCode = VSTBErrorCode.get(info);

            // The null check lets errors without a mapped code skip the switch.
            if (errorCode != null) {
                switch (errorCode) {
                    case MEDIA_DRM_LICENSE_EXPIRED:
                    case MEDIA_DRM_LICENSE_INVALID:
                    case MEDIA_DRM_LICENSE_MISSING:
                        CoreManager.aLog().w("License error %s", errorCode);
                        AppUtils.makeCustomToast(activity, "Please go online to re-fetch License", true).show();
                        // The finish is skipped if the activity is already finishing, and the
                        // return keeps the error layout from being filled.
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        return;
                }
            }

            // Reached only when the error was not one of the three license codes.
            if (VstbLibraryManager.isNoDataOrDrmUnavailable(info)) {
                CoreManager.aLog().w("Content Expired :/");
                InfoConfirmDialog infoConfirmDialog = new InfoConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString(activity.getString(R.string.bundleKeyFrom), activity.getString(R.string.unable_to_connect));
                bundle.putString(activity.getString(R.string.bundleKeyType), activity.getString(R.string.connection_difficulty_description));
                bundle.putInt(activity.getString(R.string.bundleKeyImageId), R.drawable.ic_no_connection);
                infoConfirmDialog.setArguments(bundle);
                infoConfirmDialog.setCallback(new WeakFinishCallback(activity));
                infoConfirmDialog.show(activity.getSupportFragmentManager(), "tv.velrinia.android.CONTENT_EXPIRY_DIALOGUE");
                // Returning here skips the error layout and the control hiding.
                return;
            }
        }

        // Offline with streamed playback shows the no-internet title and text; a download that
        // gets here while offline takes the else branch.
        if (!AppUtils.isNetworkConnected(activity.context) && !activity.playerManager.isDownload()) {
            activity.errorTitleText.setText(activity.getString(R.string.es_no_internet_title));
            activity.errorDescriptionText.setText(activity.getString(R.string.es_no_internet_desc));
            activity.errorLayout.setVisibility(View.VISIBLE);
        } else {
            // The error code follows on its own line in brackets, e.g. code 3001 gives the
            // message, a newline and "(3001)".
            activity.errorDescriptionText.setText(activity.context.getResources().getString(R.string.well_that_was_embarrasing) + "\n(" + info.getErrorCode() + ")");
            activity.errorLayout.setVisibility(View.VISIBLE);
        }

        // hideControls runs only while the controls are visible.
        if (activity.controlsVisible)
            activity.hideControls();
    }

    @Override
    public void onMinorError(PlaybackMinorError playbackMinorError) {

    }

    @Override
    public void onStateChanged(PlaybackControllerState playbackControllerState) {
        CoreManager.aLog().d("Enter %s", playbackControllerState);
        // The state is stored before dispatching, so onPlaybackStarted and onBackPressed see the
        // new value.
        activity.playbackState = playbackControllerState;

        if (playbackControllerState.equals(PlaybackControllerState.STARTED)) {
            activity.onPlaybackStarted();
        } else if (playbackControllerState.equals(PlaybackControllerState.FINISHED)) {
            // Continue with the next playlist item unless the current one is the last.
            if (activity.playerManager.getMediaItem() != null && activity.playerManager.getMediaItem().getEpisodes() != null &&
                    activity.playerManager.getStreamIndex() != activity.playerManager.getMediaItem().getEpisodes().size() - 1) {
                // Example: with 3 episodes, index 0 launches index 1 and index 1 launches index 2,
                // while index 2 equals size − 1 and backs out.
                MediaJsonParser.launchPlayback(activity.context, activity.playerManager.getMediaItem(),
                        activity.playerManager.getStreamIndex() + 1, null);
            } else {
                // Reached at the last episode or when the media item or its episode list is null.
                activity.onBackPressed();
            }
        }

    }

    @Override
    public void onPlaybackStopped(PlaybackStopReason playbackStopReason, long l) {
        // While casting every stop goes to handleCastingStopped whatever its reason; local stops,
        // system events included, change nothing here.
        if (activity.isCasting) {
            activity.handleCastingStopped();
        } else {
            if (playbackStopReason.equals(PlaybackStopReason.SYSTEM_EVENT)) {

            }
        }
    }

    @Override
    public void onPlaybackRateChanged(float v) {

    }

    @Override
    public void onPlaybackProgress(long progress, long duration) {
        // The long progress is narrowed to int for the seek bar and time text; the preview check
        // below still uses the long value.
        activity.currentPosition = (int) progress;
        activity.updateTimeText(activity.currentPosition, activity.currentTimeText, false);
        activity.seekBar.setProgress(activity.currentPosition);

        // Preview stops once progress reaches the limit, e.g. a limit of 120000 with progress
        // 120500 stops playback and calls onPreviewLimitReached.
        if (activity.isPreview && progress >= activity.previewLimit) {
            // Playback is stopped before the activity is told the limit was reached.
            activity.playerManager.stopPlayback(activity.context);
            activity.onPreviewLimitReached();
        }
    }

    @Override
    public void onPlaybackBufferedDurationChanged(BufferedRange bufferedRange) {

    }

    @Override
    public void onBufferingStateChanged(boolean buffering) {
        if (buffering) {
            activity.bufferingProgress.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space in the layout while the spinner shows.
            activity.playPauseButton.setVisibility(View.INVISIBLE);
        } else {
            activity.bufferingProgress.setVisibility(View.GONE);

            // Preview playback never gets the play/pause button back after buffering.
            if (!activity.isPreview)
                activity.playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSeekingStateChanged(boolean b) {

    }

    @Override
    public void onVideoScaleModeChanged(VideoScalingMode videoScalingMode) {

    }

    @Override
    public void onMediaAuthorized(PlaybackItem playbackItem, MediaPlaybackProperties mediaPlaybackProperties) {

    }

    @Override
    public void onLicenseRequested(PlaybackItem playbackItem) {

    }

    @Override
    public void onLicenseAcquired(PlaybackItem playbackItem) {

    }

    @Override
    public void onAudioTrackChanged(AudioTrack audioTrack) {

    }

    @Override
    public void onClosedCaptionTrackChanged(ClosedCaptionTrack closedCaptionTrack) {

    }

    @Override
    public void onClosedCaptionTrackAvailable() {

    }

    @Override
    public void onSubtitleTrackChanged(SubtitleTrack subtitleTrack) {

    }

    @Override
    public void onTimedMetaDataAvailable(MetaTagInformation metaTagInformation) {

    }

    @Override
    public void onOutputRouteChanged(VideoRoute videoRoute, VideoRoute videoRoute1) {

    }

    @Override
    public void onAdSessionStarted(AdSession adSession) {

    }

    @Override
    public void onAdSessionEnded(AdSession adSession) {

    }

    @Override
    public void onAdSessionAborted(AdSession adSession) {

    }

    @Override
    public void onMediaDescriptorAvailable(MediaPlaylist mediaPlaylist) {

    }

    @Override
    public void onVariantChanged(VariantSessionInformation variantSessionInformation) {
        // Integer division drops the remainder, e.g. a bandwidth of 2499999 gives 2499 kbps.
        activity.bitrateKbps = variantSessionInformation.getBandwidth().intValue() / 1000;
        int networkType = AppUtils.getNetworkType(activity.context);

        // Colour the bitrate indicator by thresholds that depend on the network type.
        if (networkType == 0) {
            // Below the red limit is red, above the green limit is green, and values between or
            // equal to either limit are yellow; e.g. with limits 800 and 2000, both 800 and 2000
            // give yellow.
            if (activity.bitrateKbps < AppConfig.bitrateRedLimitType0)
                activity.bitrateIndicator.setImageResource(R.drawable.drawable_round_red);
            else if (activity.bitrateKbps > AppConfig.bitrateGreenLimitType0)
                activity.bitrateIndicator.setImageResource(R.drawable.drawable_round_green);
            else
                activity.bitrateIndicator.setImageResource(R.drawable.drawable_round_yellow);
        } else if (networkType == 1) {
            // Same rule with the second pair of limits; any other network type leaves the
            // indicator as it was.
            if (activity.bitrateKbps < AppConfig.bitrateRedLimitType1)
                activity.bitrateIndicator.setImageResource(R.drawable.drawable_round_red);
            else if (activity.bitrateKbps > AppConfig.bitrateGreenLimitType1)
                activity.bitrateIndicator.setImageResource(R.drawable.drawable_round_green);
            else
                activity.bitrateIndicator.setImageResource(R.drawable.drawable_round_yellow);
        }
    }

    @Override
    public void onNetworkInformationUpdated(NetworkInformation networkInformation) {

    }

    @Override
    public void onStreamInformationUpdate(StreamInformation streamInformation) {

    }
}

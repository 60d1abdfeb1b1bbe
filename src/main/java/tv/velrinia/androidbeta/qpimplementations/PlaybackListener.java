/*
 * Turns the player controller's callbacks for one PlaybackSession into session-log lines, New
 * Relic error events and analytics events. Most callbacks write shared fields on that session
 * (playbackState, seekPositionMs, startFlag, bufferedCount, captureEnabled, pendingStop) and then
 * call its logEvent. A typical run goes like this: PREPARING opens a fresh log file when logging
 * is on, and PREPARED clears pendingStop and seeks to a start percentage. STARTED reports the
 * playback start once and schedules the progress runnable, and a REQUESTED stop sets pendingStop.
 * The NOT_RUNNING state that follows then renames the log and uploads it. Seeking pauses the
 * progress runnable and resumes it afterwards.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.util.Log;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.newrelic.agent.android.NewRelic;
import com.ixletor.core.config.exposed.error.ErrorInfo;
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

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Package-private; PlaybackProgressReporter reaches the session through this listener's field.
 */
class PlaybackListener implements PlaybackControllerListener {

    /**
     * The session whose fields every callback here reads and writes; it is final, so it never
     * changes for the life of this listener.
     */
    final PlaybackSession listener;

    PlaybackListener(PlaybackSession listener) {
        this.listener = listener;
    }

    /**
     * Builds a New Relic "Error" event from the error's codes plus session and network context,
     * and writes it to logcat and the session log. When mediaItem is set, it also sends an
     * analytics error notification.
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        ConnectionQuality cq = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        Map<String, Object> eventAttributes = new HashMap<>();
        // Numeric codes are concatenated with "" so the event stores them as strings.
        eventAttributes.put("ErrorCode", errorInfo.getErrorCode() + "");
        eventAttributes.put("ErrorDescription", errorInfo.getErrorDescription());
        eventAttributes.put("UserErrorDescription", errorInfo.getUserErrorDescription());

        // Internal and server errors are optional; each one adds its code and its full string form
        // only when it is present.
        if (errorInfo.getInternalError() != null) {
            eventAttributes.put("InternalErrorCode", errorInfo.getInternalError().getErrorCode() + "");
            eventAttributes.put("InternalError", String.format("%s", errorInfo.getInternalError()));
        }

        if (errorInfo.getServerError() != null) {
            eventAttributes.put("ServerErrorCode", errorInfo.getServerError().getErrorCode() + "");
            eventAttributes.put("ServerError", String.format("%s", errorInfo.getServerError()));

        }

        if (errorInfo.getPublicErrorCode() != null) {
            eventAttributes.put("PublicErrorCode", errorInfo.getPublicErrorCode() + "");
        }

        eventAttributes.put("Verbose", errorInfo.toString());
        // bufferedCount comes from onVariantChanged as the variant bandwidth divided by 1000, so a
        // 2500000 bandwidth is reported here as 2500.
        eventAttributes.put("PlaybackVariant", listener.bufferedCount);
        eventAttributes.put("ConnectionQuality", cq.name());
        eventAttributes.put("ContentId", listener.contentId);

        // The measured bandwidth is rounded to two decimals with HALF_UP, so 1234.5678 becomes
        // 1234.57 before it is stored.
        double bandWidth = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        BigDecimal bd = new BigDecimal(bandWidth);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        bandWidth = bd.doubleValue();
        eventAttributes.put("DownloadBandwidthAvrg", bandWidth);
        eventAttributes.put("VSTBUrl", AppConstants.vstbUrl);

        NewRelic.recordEvent("Error", eventAttributes);
        Log.e("QpPlayer", "onError" + errorInfo.toString());
        Log.e("QpPlayer", "Internal error: " + errorInfo.getInternalError());

        // Session log lines use the form name~value, here with the error description as the value.
        listener.logEvent("playbackError~" + errorInfo.getErrorDescription());

        // needsReset is also cleared on STARTED; whichever comes first reports the start, and here
        // the error code is passed in place of the -1 used on success.
        if (listener.needsReset) {
            listener.needsReset = false;
            AnalyticsHelper.trackPlaybackStart(listener.contentId,
                    errorInfo.getErrorCode());
        }

        if (listener.mediaItem != null) {
            AnalyticsEvent event = new AnalyticsEvent("notification_errormessage");
            event.setBehavior("error");
            event.setSource(AnalyticsHelper.lastEventName);
            event.setItemId(listener.mediaItem.getContentUuid());
            event.setTitle(listener.mediaItem.getTitle());
            event.setCuid(listener.mediaItem.getCuid());
            // mediaIndex > -1 means an episode of the item is playing. The index must be valid for
            // getEpisodes() and that entry must be a DownloadRecord, or get and the cast throw.
            // Otherwise the item itself is the asset.
            if (listener.mediaIndex > -1) {
                DownloadRecord downloadRecord = listener.mediaItem.getEpisodes().get(listener.mediaIndex);
                event.setAssetId(downloadRecord.getAssetId());
                event.setSeasonNumber(downloadRecord.getSeasonNumber());
                event.setEpisodeNumber(downloadRecord.getEpisodeNumber());
                event.setCueid(downloadRecord.getCueId());
            } else {
                event.setAssetId(listener.mediaItem.getContentUuid());
            }

            // Subtitle, audio track and rate are read only in PREPARED, STARTED, PAUSED or
            // FINISHED; in any other state those event fields stay unset.
            if (listener.playbackController != null && (listener.playbackController.getState().
                    equals(PlaybackControllerState.PREPARED) ||
                    listener.playbackController.getState().equals(PlaybackControllerState.STARTED) ||
                    listener.playbackController.getState().equals(PlaybackControllerState.PAUSED) ||
                    listener.playbackController.getState().equals(PlaybackControllerState.FINISHED))) {
                if (listener.playbackController.getSubtitleTrack() != null) {
                    event.setPlayerSubtitle(listener.playbackController.getSubtitleTrack().getName());
                }
                if (listener.playbackController.getAudioTrack() != null) {
                    event.setPlayerAudiotrack(listener.playbackController.getAudioTrack().getName());
                }
                // The playback rate, as a string, is what fills the video-quality field.
                event.setPlayerVideoquality(listener.playbackController.getPlaybackRate() + "");
            }
            event.setErrorCode(errorInfo.getErrorCode() + "");
            event.setErrorDescription(errorInfo.getErrorDescription());
            if (errorInfo.getInternalError() != null) {
                event.setInternalError(errorInfo.getInternalError().toString());
            }
            // The analytics event always carries an empty user description, even though the New
            // Relic event above includes it.
            event.setUserErrorDescription("");

            AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
        }
    }

    /**
     * Minor errors go only to logcat, not to the session log or analytics.
     */
    @Override
    public void onMinorError(PlaybackMinorError playbackMinorError) {
        Log.e("QpPlayer", "onMinorError" + playbackMinorError.toString());
    }

    @Override
    public void onStateChanged(PlaybackControllerState playbackControllerState) {
        // The new state is stored on the session before any logging or branching.
        listener.playbackState = playbackControllerState;

        Log.e("QpPlayer", "onStateChanged: " + playbackControllerState.name());
        // With logging enabled, PREPARING builds a new log path and writes the session header
        // before the stateChanged line is logged.
        if (playbackControllerState.equals(PlaybackControllerState.PREPARING)) {
            if (AppConfig.playbackLoggingEnabled) {
                listener.logPath = listener.buildLogFilePath();
                listener.logSessionHeader();
            }
            listener.logEvent("stateChanged~" + playbackControllerState.name());
        } else {
            listener.logEvent("stateChanged~" + playbackControllerState.name());
            if (playbackControllerState.equals(PlaybackControllerState.PREPARED)) {
                // Clearing pendingStop here means only a REQUESTED stop that comes after this
                // preparation triggers the log upload on NOT_RUNNING.
                listener.pendingStop = false;
                if (listener.startMode != 0) {
                    // startMode is a percentage of the duration: startMode 25 with a 3600000 ms
                    // duration seeks to 900000 ms.
                    int d = (int) (listener.startMode * listener.playbackController.getDuration() / 100);
                    listener.playbackController.seek(d);
                }
            } else if (playbackControllerState.equals(PlaybackControllerState.STARTED)) {
                // Only the first STARTED after a reset reports the start (error code -1), creates
                // the progress reporter if none exists yet, and schedules updateRunnable 10000 ms
                // later.
                if (listener.needsReset) {
                    listener.needsReset = false;
                    AnalyticsHelper.trackPlaybackStart(listener.contentId, -1);
                    if (listener.downloadHelper == null) {
                        listener.downloadHelper = new PlaybackProgressReporter(this);
                    }
                    listener.handler.postDelayed(listener.updateRunnable, 10000);
                }
            } else if (playbackControllerState.equals(PlaybackControllerState.NOT_RUNNING)) {
                // NOT_RUNNING finalises the log only after onPlaybackStopped set pendingStop for a
                // REQUESTED stop.
                if (listener.pendingStop) {
                    if (AppConfig.playbackLoggingEnabled) {
                        // flushLogs runs before the rename, so the rename and upload act on the
                        // file after this call.
                        listener.flushLogs(false);

                        // Give the session log its final suffix, then upload it
                        String finalFileName;
                        // seekRequested wins over resumable: "s.out" with both set becomes
                        // "s.cst", with only resumable "s.tmp", and otherwise "s.fnl".
                        // S3UploadListener deletes the local file after upload only for .cst and
                        // .fnl, so .tmp files stay on disk.
                        if (listener.seekRequested) {
                            finalFileName = listener.logPath.replace(".out", ".cst");
                        } else if (listener.resumable) {
                            finalFileName = listener.logPath.replace(".out", ".tmp");
                        } else {
                            finalFileName = listener.logPath.replace(".out", ".fnl");
                        }

                        Log.i("S3Upload", "finalFileName: " + finalFileName);

                        File f = new File(listener.logPath);
                        f.renameTo(new File(finalFileName));

                        // The upload is given the new name, the path the file was just renamed to.
                        listener.uploadLogFile(finalFileName);

                        // The in-memory buffer is emptied after the upload call, ready for the
                        // next session.
                        listener.logBuffer.setLength(0);
                    }
                }
            }
        }
    }

    /**
     * Only a REQUESTED stop sets pendingStop and, if restartPending is set, restarts playback;
     * other stop reasons are only logged. The long argument is not read.
     */
    @Override
    public void onPlaybackStopped(PlaybackStopReason playbackStopReason, long l) {
        Log.e("QpPlayer", "onPlaybackStopped" + playbackStopReason.name());
        listener.logEvent("playbackStop~" + playbackStopReason.name());
        // The reason is matched by its enum name string.
        if ("REQUESTED".equals(playbackStopReason.name())) {
            listener.pendingStop = true;
            if (listener.restartPending) {
                listener.restartPlayback();
            }
        }
    }

    @Override
    public void onPlaybackRateChanged(float v) {
        Log.e("QpPlayer", "onPlaybackRateChanged:" + v);
    }

    /**
     * l becomes the current position. The first call also stores l1 as the total duration in
     * startFlag and logs it in seconds, for example 5400000 gives totalDuration~5400.
     */
    @Override
    public void onPlaybackProgress(long l, long l1) {
        Log.e("QpPlayer", "onPlaybackProgress:" + l);
        // The int cast covers positions up to 2147483647 ms, about 24.8 days.
        listener.seekPositionMs = (int) l;
        // startFlag equal to 1 marks "duration not yet recorded"; once it is replaced, later calls
        // skip this unless the duration is exactly 1.
        if (listener.startFlag == 1) {
            listener.startFlag = (int) l1;
            listener.logEvent("totalDuration~" + (listener.startFlag / 1000));
        }
    }

    @Override
    public void onPlaybackBufferedDurationChanged(BufferedRange bufferedRange) {
        Log.e("QpPlayer", "onPlaybackBufferedDurationChanged:" + bufferedRange.getDuration());
        Log.e("QpPlayer", "onPlaybackBufferedDurationChangeds:" + bufferedRange.getStartTime());
    }

    @Override
    public void onBufferingStateChanged(boolean b) {
        Log.e("QpPlayer", "onBufferingStateChanged:" + b);
        // captureEnabled is true while a seek is in progress, so buffering caused by seeking is
        // kept out of the session log.
        if (!listener.captureEnabled) {
            listener.logEvent("bufferingStateChanged~" + b);
        }
    }

    /**
     * While seeking, updateRunnable is removed from the handler. When the seek ends it is posted
     * at once and seekTarget is logged in seconds, so 90000 ms is logged as postSeek~90.
     */
    @Override
    public void onSeekingStateChanged(boolean b) {
        Log.e("QpPlayer", "onSeekingStateChanged:" + b);
        listener.captureEnabled = b;
        listener.logEvent("seekingStateChanged~" + b);
        if (b) {
            listener.handler.removeCallbacks(listener.updateRunnable);
        } else {
            listener.handler.post(listener.updateRunnable);
            listener.logEvent("postSeek~" + (listener.seekTarget / 1000));
        }
    }

    @Override
    public void onVideoScaleModeChanged(VideoScalingMode videoScalingMode) {
        Log.e("QpPlayer", "onVideoScaleModeChanged:" + videoScalingMode.name());
    }

    @Override
    public void onMediaAuthorized(PlaybackItem playbackItem, MediaPlaybackProperties mediaPlaybackProperties) {
        Log.e("QpPlayer", "onMediaAuthorized:");
        // The value is always true, so the entry reads mediaAuthorized~true.
        listener.logEvent("mediaAuthorized~" + true);
    }

    @Override
    public void onLicenseRequested(PlaybackItem playbackItem) {

    }

    @Override
    public void onLicenseAcquired(PlaybackItem playbackItem) {
        Log.e("QpPlayer", "onLicenseAcquired:");
    }

    /**
     * A non-null audio track is logged and, when mediaItem is set, reported as a settings-change
     * analytics event. The asset and episode fields are chosen by mediaIndex exactly as in
     * onError.
     */
    @Override
    public void onAudioTrackChanged(AudioTrack audioTrack) {
        Log.e("QpPlayer", "onAudioTrackChanged:");
        if (audioTrack != null) {
            listener.logEvent("audioTrackChange~" + audioTrack.getName());
            if (listener.mediaItem != null) {
                AnalyticsEvent event = new AnalyticsEvent("button_tap_playersettingschange");
                event.setBehavior("stream");
                event.setSource("page_load_player");
                event.setItemId(listener.mediaItem.getContentUuid());
                event.setTitle(listener.mediaItem.getTitle());
                event.setCuid(listener.mediaItem.getCuid());
                if (listener.mediaIndex > -1) {
                    DownloadRecord downloadRecord = listener.mediaItem.getEpisodes().get(listener.mediaIndex);
                    event.setAssetId(downloadRecord.getAssetId());
                    event.setSeasonNumber(downloadRecord.getSeasonNumber());
                    event.setEpisodeNumber(downloadRecord.getEpisodeNumber());
                    event.setCueid(downloadRecord.getCueId());
                } else {
                    event.setAssetId(listener.mediaItem.getContentUuid());
                }

                // The subtitle is optional here; the audio track name, rate and subtitle come from
                // the controller, not from the callback argument.
                if (listener.playbackController.getSubtitleTrack() != null) {
                    event.setPlayerSubtitle(listener.playbackController.getSubtitleTrack().getName());
                }

                event.setPlayerAudiotrack(listener.playbackController.getAudioTrack().getName());
                event.setPlayerVideoquality(listener.playbackController.getPlaybackRate() + "");
                AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
            }
        }
    }

    @Override
    public void onClosedCaptionTrackChanged(ClosedCaptionTrack closedCaptionTrack) {
        Log.e("QpPlayer", "onClosedCaptionTrackChanged:");
        if (closedCaptionTrack != null) {
            listener.logEvent("closedCaptionTrackChange~" + closedCaptionTrack.getLanguageCode());
        }
    }

    @Override
    public void onClosedCaptionTrackAvailable() {

    }

    /**
     * A non-null subtitle is always written to the session log; the analytics event is skipped
     * when there is no mediaItem.
     */
    @Override
    public void onSubtitleTrackChanged(SubtitleTrack subtitleTrack) {
        Log.e("QpPlayer", "onSubtitleTrackChanged:");
        if (subtitleTrack != null) {
            listener.logEvent("subtitleTrackChange~" + subtitleTrack.getName());
            if (listener.mediaItem == null) {
                return;
            }
            AnalyticsEvent event = new AnalyticsEvent("button_tap_playersettingschange");
            event.setBehavior("stream");
            event.setSource("page_load_player");
            event.setItemId(listener.mediaItem.getContentUuid());
            event.setTitle(listener.mediaItem.getTitle());
            event.setCuid(listener.mediaItem.getCuid());
            if (listener.mediaIndex > -1) {
                DownloadRecord downloadRecord = listener.mediaItem.getEpisodes().get(listener.mediaIndex);
                event.setAssetId(downloadRecord.getAssetId());
                event.setSeasonNumber(downloadRecord.getSeasonNumber());
                event.setEpisodeNumber(downloadRecord.getEpisodeNumber());
                event.setCueid(downloadRecord.getCueId());
            } else {
                event.setAssetId(listener.mediaItem.getContentUuid());
            }

            // Track names are read from the controller's current state, not from the subtitleTrack
            // passed in.
            event.setPlayerSubtitle(listener.playbackController.getSubtitleTrack().getName());
            event.setPlayerAudiotrack(listener.playbackController.getAudioTrack().getName());
            event.setPlayerVideoquality(listener.playbackController.getPlaybackRate() + "");
            AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
        }
    }

    @Override
    public void onTimedMetaDataAvailable(MetaTagInformation metaTagInformation) {
        Log.e("QpPlayer", "onTimedMetaDataAvailable:");
        listener.logEvent("timedMetaDataChange~");
    }

    @Override
    public void onOutputRouteChanged(VideoRoute videoRoute, VideoRoute videoRoute1) {
        Log.e("QpPlayer", "onOutputRouteChanged:");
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
        Log.e("QpPlayer", "onVariantChanged:" + variantSessionInformation.getBandwidth());
        // The bandwidth is stored divided by 1000 (4000000 becomes 4000) for the PlaybackVariant
        // field in onError; the log line keeps the raw value.
        listener.bufferedCount = variantSessionInformation.getBandwidth().intValue() / 1000;
        listener.logEvent("variantChanged~" + variantSessionInformation.getBandwidth());
    }

    @Override
    public void onNetworkInformationUpdated(NetworkInformation networkInformation) {
        // The observed bandwidth is only logged, not stored on the session.
        Log.e("QpPlayer", "onNetworkInformationUpdated:" + networkInformation.getObservedBandwidth());
        listener.logEvent("networkChange~" + networkInformation.getObservedBandwidth());
    }

    @Override
    public void onStreamInformationUpdate(StreamInformation streamInformation) {
        Log.e("QpPlayer", "onStreamInformationUpdate: DisplayedFrameRate" + streamInformation.getDisplayedFrameRate());
    }
}

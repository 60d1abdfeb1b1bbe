/*
 * Translates playback controller callbacks into playback event reports through a
 * PlaybackEventReporter that the logger creates and exposes. It tracks whether playback has
 * started since the last prepare, so the reporter can tell starts from resumes. It also
 * accumulates played time between each STARTED and the following pause, finish, error or stop, and
 * reports the total when playback stops. On each PREPARED it installs a progress helper on the
 * reporter, chosen from the media source and type captured at construction.
 */
package com.ixletor.vstb.eventlogger.hidden.utils;

import android.os.SystemClock;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackStopReason;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Playback event logger. 
 * This event logger is for Playback quality of service events. 
 * 
 */
public class PlaybackEventLogger extends PlaybackControllerListenerModel {

	// Taken from the playback item when the logger is created
	private MediaType mMediaType = MediaType.UNKNOWN;
	/**
	 * Source and type are read once from the playback item at construction, and on each PREPARED
	 * they decide which progress helper is installed.
	 */
	private MediaSource mMediaSource;
	/**
	 * The controller is held weakly, and progress helper setup does nothing once it has been
	 * collected.
	 */
	private WeakReference<PlaybackController> mPlaybackControllerRef;

	private PlaybackEventReporter mPlaybackEventReporter;
	/**
	 * Start of the current play interval from SystemClock.elapsedRealtime, or 0 when no interval
	 * is running.
	 */
	private long mPlaybackSessionStartTime = 0;
	/**
	 * Total milliseconds played across all intervals since the logger was created; it is never
	 * reset in this class.
	 */
	private long mPlaybackDuration = 0;
	private AtomicBoolean mHasStarted;

	/**
	 * The referenced controller must be alive and have a playback item when the logger is built,
	 * since both are dereferenced without a check. A missing media description leaves the type
	 * UNKNOWN.
	 */
	public PlaybackEventLogger(WeakReference<PlaybackController> playbackControllerWeakReference) {
		mPlaybackControllerRef = playbackControllerWeakReference;
		final PlaybackController controller = playbackControllerWeakReference.get();
		PlaybackItem playbackItem = controller.getPlaybackItem();
		mMediaSource = playbackItem.getMediaSource();
		if (playbackItem.getMediaDescription() != null) {
			mMediaType = playbackItem.getMediaDescription().getMediaType();
		}
		mHasStarted = new AtomicBoolean(false);
		mPlaybackEventReporter = new PlaybackEventReporter(mPlaybackControllerRef);
	}

	public PlaybackEventReporter getPlaybackEventReporter() {
		return mPlaybackEventReporter;
	}

	@Override
	public void onStateChanged(PlaybackControllerState playbackControllerState) {
		switch (playbackControllerState) {
		case PREPARING:
			mPlaybackEventReporter.logPlaybackPrepareEvent();
			break;
		case PREPARED:
			// The flag is reset before the helper is set up, so a re-prepared item reports its
			// next STARTED as a fresh start.
			mHasStarted.set(false);
			initializePlayerProgressMakerLogHelper();
			break;

		case STARTED:
			// Each STARTED sets a new interval start time, overwriting any interval that is
			// already running.
			startAccumulatingPlaybackDuration();

			// The first start after preparing is reported as a start event, later ones as resume events.
			if (!mHasStarted.getAndSet(true)) {
				mPlaybackEventReporter.logPlaybackStartEvent();
			} else {
				mPlaybackEventReporter.logPlaybackResumeEvent();
			}
			break;

		case PAUSED:
			stopAccumulatingPlaybackDuration();
			mPlaybackEventReporter.logPlaybackPauseEvent();
			break;

		// Finishing is reported with the same pause event as PAUSED, after the interval is closed.
		case FINISHED:
			stopAccumulatingPlaybackDuration();
			mPlaybackEventReporter.logPlaybackPauseEvent();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPlaybackProgress(long playbackPositionInSeconds, long maxPositionInSeconds) {
		mPlaybackEventReporter.logPlaybackProgress(playbackPositionInSeconds);
	}

	@Override
	public void onMediaAuthorized(PlaybackItem playbackItem, MediaPlaybackProperties mediaPlaybackProperties) {
		mPlaybackEventReporter.logDrmValidationEvent(playbackItem);
	}

	@Override
	public void onError(ErrorInfo errorInfo) {
		// An error closes the running interval, so time up to the error counts toward the duration
		// reported on stop.
		stopAccumulatingPlaybackDuration();
		mPlaybackEventReporter.logErrorEvent(errorInfo);
	}

	@Override
	public void onPlaybackStopped(PlaybackStopReason reason, long playbackPositionInSeconds) {
		stopAccumulatingPlaybackDuration();
		// Reports the cumulative duration in milliseconds. Stopping while paused adds nothing,
		// since the start time is already 0.
		mPlaybackEventReporter.logPlaybackTimeEvent(mPlaybackDuration);
	}

	@Override
	public void onLicenseAcquired(PlaybackItem playbackItem) {
		mPlaybackEventReporter.logPlaybackLicenseRetrieved(playbackItem);
	}

	@Override
	public void onLicenseRequested(PlaybackItem playbackItem) {
		mPlaybackEventReporter.logPlaybackLicenseRequested(playbackItem);
	}

	private void startAccumulatingPlaybackDuration() {
		mPlaybackSessionStartTime = SystemClock.elapsedRealtime();
	}

	private void stopAccumulatingPlaybackDuration() {
		// The 0 sentinel makes repeated stops harmless: a start at 10000 ms and a pause at 25000
		// ms adds 15000 ms, and a following stop finds 0 and adds nothing.
		if (mPlaybackSessionStartTime > 0) {
			mPlaybackDuration += SystemClock.elapsedRealtime() - mPlaybackSessionStartTime;
			mPlaybackSessionStartTime = 0;
		}
	}

	@Override
	public void onSeekingStateChanged(boolean isSeeking) {
		mPlaybackEventReporter.logPlaybackSeekEvent(isSeeking);
	}

	@Override
	public void onBufferingStateChanged(boolean isBuffering) {
		mPlaybackEventReporter.logPlaybackBufferingEvent(isBuffering);
	}

	@Override
	public void onVariantChanged(VariantSessionInformation variantInfo) {
		mPlaybackEventReporter.logPlaybackVariantChangeEvent(variantInfo);
	}

	@Override
	public void onOutputRouteChanged(VideoRoute oldOutputRoute, VideoRoute newOutputRoute) {
		mPlaybackEventReporter.logPlaybackExternalViewingEvent(oldOutputRoute, newOutputRoute);
	}

	@Override
	public void onSubtitleTrackChanged(SubtitleTrack subtitleTrack) {
		mPlaybackEventReporter.logPlaybackSettingsUpdateEvent();
	}

	@Override
	public void onClosedCaptionTrackChanged(ClosedCaptionTrack captionTrack) {
		mPlaybackEventReporter.logPlaybackSettingsUpdateEvent();
	}

	@Override
	public void onAudioTrackChanged(AudioTrack audio) {
		mPlaybackEventReporter.logPlaybackSettingsUpdateEvent();
	}

	private void initializePlayerProgressMakerLogHelper() {
		final PlaybackController controller = mPlaybackControllerRef.get();
		if (controller != null) {
			long initialPlaybackTime = controller.getInitialPlaybackTime();
			long duration = controller.getDuration();
			// An initial time of 0 falls back to the controller's current time, so the percent
			// helper measures from there.
			if (initialPlaybackTime == 0) {
				initialPlaybackTime = controller.getCurrentTime();
			}
			PlayerProgressMarkerLogHelper markerLogHelper = null;
			// Live HTTP streaming is tested first, so it always gets the marker helper even though
			// the next branch also matches HTTP_STREAMING.
			if (mMediaSource == MediaSource.HTTP_STREAMING && mMediaType == MediaType.VIDEO_LIVE) {
				markerLogHelper = new PlaybackProgressMarkerLogHelper(300L);
			} else if (mMediaSource == MediaSource.LOCAL_FILE_SYSTEM || mMediaType == MediaType.VIDEO || mMediaSource == MediaSource.HTTP_STREAMING) {
				markerLogHelper = new PlaybackProgressPercentLogHelper(initialPlaybackTime, duration, null, (byte) 25, (byte) 50, (byte) 75, (byte) 95);
			} else {
				return;
			}
			mPlaybackEventReporter.setPlayerProgressMarkerLogHelper(markerLogHelper);
		}
	}
}

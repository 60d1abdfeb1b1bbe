/*
 * Receives player state, error, cue, load, format and video-size callbacks from the ExoPlayer
 * library and passes the relevant ones to the ExoPlayerPlayer it holds weakly. Each callback that
 * reaches the player first resolves the weak reference and only logs a warning when it is gone.
 * State changes drive preparation, completion and pending-seek restarts. Errors either try a retry
 * through markSeekPending, canRetry and restartPlayback, or end in a mapped error given to
 * abortPlaybackWithError.
 */
package com.ixletor.vstb.exoplayer;

import android.media.MediaCodec;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer.a.h;
import com.google.android.exoplayer.ag;
import com.google.android.exoplayer.at;
import com.google.android.exoplayer.aw;
import com.google.android.exoplayer.b.n;
import com.google.android.exoplayer.b.r;
import com.google.android.exoplayer.b_2;
import com.google.android.exoplayer.bd;
import com.google.android.exoplayer.bf;
import com.google.android.exoplayer.c.c_2;
import com.google.android.exoplayer.d.k;
import com.google.android.exoplayer.e.j;
import com.google.android.exoplayer.f.x;
import com.google.android.exoplayer.i.i;
import com.google.android.exoplayer.j.f;
import com.google.android.exoplayer.l;
import com.google.android.exoplayer.p;
import com.google.android.exoplayer.z;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

final class PlayerListener implements at, n, bd, c_2, k, j, x, i, f, p, z, ExoPlayerEventListener {
    private final WeakReference<ExoPlayerPlayer> ref;

    PlayerListener(ExoPlayerPlayer impl) {
        this.ref = new WeakReference(impl);
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else if (impl.exoPlayer == null) {
            CoreManager.aLog().w("ExoPlayer is null");
        } else {
            // playbackState is handled as an integer code: 1 restarts only when a seek is pending,
            // 2 and 3 do nothing here, 4 finishes preparation, 5 ends playback, and any other
            // value aborts with an internal-inconsistency error that records the code.
            switch (playbackState) {
                case 1:
                    if (impl.isSeekPending()) {
                        impl.restartPlayback();
                    }
                    break;
                case 2:
                case 3:
                    break;
                case 4:
                    impl.onPlayerPrepared();
                    break;
                case 5:
                    // Listeners get COMPLETE first, then the state moves back to PREPARED and
                    // closed-caption availability is announced again.
                    impl.mListeners.onFinished(PlayerInterface.StopReason.COMPLETE);
                    impl.setState(PlayerInterface.State.PREPARED);
                    impl.mListeners.onClosedCaptionTrackAvailable();
                    break;
                default:
                    impl.abortPlaybackWithError(new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.INTERNAL_INCONSISTENCY_ERROR).setErrorDescription("ExoPlayer transitioned to unknown player state: " + playbackState).setContextData("playerState", Integer.valueOf(playbackState)).build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "ExoPlayer entered Unknown State"));
                    break;
            }
            // Runs for every code, including after the default case has aborted, so buffer
            // handling always gets the raw state.
            impl.onBufferStateChanged(playbackState);
        }
    }

    public void onPlayWhenReadyCommitted() {
    }

    /**
     * Two recovery paths are tried before giving up. In both, recovery counts only when
     * markSeekPending returns true; canRetry just decides whether restartPlayback runs now, so a
     * refused retry still counts as recovered and no error is reported.
     */
    public void onPlayerError(l e) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
            return;
        }
        String causeSimpleName = ErrorMapper.getCauseName(e);
        DecoderErrorDetector detector = DecoderErrorDetector.create(e);
        boolean codecError = detector.isThrownByExoPlayerComponent();
        // On recovery this path also calls onTextRendererError. If markSeekPending returns false
        // here, a cause named aw still matches the next check, which calls markSeekPending a
        // second time.
        if (TextUtils.equals(causeSimpleName, aw.class.getSimpleName()) && codecError) {
            boolean recovered = false;
            if (impl.markSeekPending()) {
                if (impl.canRetry()) {
                    impl.restartPlayback();
                }
                recovered = true;
            }
            if (recovered) {
                impl.onTextRendererError(e);
                return;
            }
        }
        // Covers MediaCodec errors found by the detector and causes named b_2 or aw. For example,
        // an aw cause that the detector does not attribute to a library component skips the first
        // path and is handled here; on recovery it returns after only logging the failure count.
        if (detector.isMediaCodecError() || TextUtils.equals(causeSimpleName, b_2.class.getSimpleName()) || TextUtils.equals(causeSimpleName, aw.class.getSimpleName())) {
            CoreManager.aLog().w("Media Playback failed:" + impl.failureCount.get());
            boolean recovered2 = false;
            if (impl.markSeekPending()) {
                if (impl.canRetry()) {
                    impl.restartPlayback();
                }
                recovered2 = true;
            }
            if (recovered2) {
                return;
            }
        }

        // Not recoverable: stop and report the mapped error
        impl.resetFailureCount();
        // The pending resume is dropped before the abort, so no restart follows the error report.
        impl.clearSeekPending();
        // The cause's simple name picks the mapper class, and the error info carries the current
        // playback item.
        impl.abortPlaybackWithError(ErrorMapper.createInstance(ErrorMapper.getErrorClass(causeSimpleName)).toErrorInfo(new PlaybackError.Builder(e).withPlaybackItem(impl.mPlaybackItem).build()));
    }

    public void onCues(List<com.google.android.exoplayer.i.b_2> cues) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            impl.onCues(cues);
        }
    }

    /**
     * The load-progress, bandwidth, decoder, audio-track and DRM callbacks in this class have
     * empty bodies; among load events only onLoadError reaches the player.
     */
    public void onLoadStarted(int sourceId, long length, int type, int trigger, r format, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, r format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    }

    public void onLoadError(int sourceId, IOException e) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            impl.onLoadError(sourceId, e);
        }
    }

    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    public void onDownstreamFormatChanged(int sourceId, r format, int trigger, long positionMs) {
        TrackType.getLabelAt(sourceId);
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            impl.onFormatChanged(sourceId, format);
        }
    }

    public void onAvailableRangeChanged(int sourceId, bf timeline) {
    }

    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
    }

    public void onDroppedFrames(int count, long elapsedMs) {
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            // With no frame attached, the size change is dropped and not kept for later.
            if (impl.aspectFrame != null) {
                // Display aspect is width times pixel ratio over height: 1920x1080 at ratio 1.0
                // gives about 1.778, and 720x576 at ratio 1.422 gives about 1.778. Height 0 falls
                // back to 1.0 to avoid dividing by zero.
                float aspectRatio = height == 0 ? 1.0f : (((float) width) * pixelWidthHeightRatio) / ((float) height);
                impl.aspectFrame.setAspectRatio(aspectRatio);
            }
        }
    }

    public void onDrawnToSurface(Surface surface) {
    }

    public void onDecoderInitializationError(ag e) {
    }

    public void onCryptoError(MediaCodec.CryptoException e) {
    }

    public void onAudioTrackInitializationError(h e) {
    }

    public void onAudioTrackWriteError(com.google.android.exoplayer.a.j e) {
    }

    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    public void onDrmKeysLoaded() {
    }

    public void onDrmSessionManagerError(Exception e) {
    }

    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    }
}

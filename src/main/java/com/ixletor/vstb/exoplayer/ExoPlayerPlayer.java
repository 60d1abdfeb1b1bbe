/*
 * Adapts an ExoPlayer player to the PlayerInterface plug-in contract, driving a state machine from
 * NOT_RUNNING through PREPARING, PREPARED, STARTED or PAUSED to CLOSING and CLOSED. The public
 * controls check the state on the caller's thread. They then post small Runnable tasks to the
 * main-looper handler, and each task holds only a weak reference to the plug-in; startPreparing,
 * startPlayback, pausePlayback, performSeek and the shutdown all run on that handler. buildPlayer
 * creates the player and a format-specific source builder. The package-level callbacks
 * onRenderers, onPlayerPrepared and onFormatChanged record renderers and formats, publish a media
 * playlist and attach the rendering view. The rendererStage field gates every surface hand-off,
 * and the stored track indexes and bitrate range are re-applied after each build so they carry
 * over to a rebuilt player.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.hidden.player.v4.info.DefaultVariantSessionInformation$Builder;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError$Builder;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.a_2;
import com.google.android.exoplayer.b.r;
import com.google.android.exoplayer.bi;
import com.google.android.exoplayer.i.f;
import com.google.android.exoplayer.k_2;
import com.google.android.exoplayer.l;
import com.google.android.exoplayer.m;
import com.google.android.exoplayer.o;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.VideoResolution;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.model.media.playlist.MediaStreamVariant;
import com.ixletor.vstb.exposed.model.media.playlist.MediaTrackVariant;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.model.media.playlist.unknown.DefaultMediaPlaylist;
import com.ixletor.vstb.hidden.model.media.playlist.unknown.DefaultMediaStreamVariant;
import com.ixletor.vstb.hidden.model.media.playlist.unknown.DefaultMediaTrackVariant;
import com.ixletor.vstb.hidden.player.v4.info.DefaultVariantSessionInformation;
import com.ixletor.vstb.hidden.player.v4.item.PlaybackItemCore;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerVisualTextStyleInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ExoPlayerPlayer extends PlayerInterface
{
	//************************************************************************************************
	// Static
	//************************************************************************************************

	public static final boolean apiLevel19 = AndroidApiLevelUtils.isApi19();

	//************************************************************************************************
	// Instance
	//************************************************************************************************

	private VariantSessionInformation variantInfo;

	/**
	 * Set through setMediaAuthRequester and read only when buildPlayer creates the PlayReady and
	 * DASH DRM callbacks, so a change made after a build doesn't reach callbacks that were already
	 * created.
	 */
	private DRMAgentService.MediaAuthenticationRequester mediaAuthRequester;
	/**
	 * Bound to the main looper. Every task this class posts runs here except CloseTask, which
	 * shutdownNow posts to the core no-wait thread pool instead.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Holds the source builder from the last successful buildPlayer. It is cancelled before a new
	 * one is made and in releaseExoPlayer, and it stays null when building fails.
	 */
	private PlayerBuilder rendererBuilder;
	/**
	 * Null until buildPlayer runs and again after releaseExoPlayer; most getters test for null and
	 * fall back to a sentinel value or an empty result with a warning.
	 */
	m exoPlayer;
	PlayerEvents.Callback2 eventListener;

	/**
	 * Only stored and returned by the scaling accessors; getVideoScaleType turns a mode into 1 or
	 * 2.
	 */
	private VideoScalingMode scalingMode = VideoScalingMode.ASPECT_FIT;
	
	/**
	 * surfaceView, aspectFrame and subtitleView are created only by attachRenderingView, and only
	 * when no external SurfaceHolder was given; aspectFrame then wraps the other two and is what
	 * getRenderingView returns.
	 */
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * The surface last taken from the view, the external holder or SurfaceCallback. It is null
	 * after releaseSurface or surfaceDestroyed, and pushSurface hands it to the video renderer
	 * slot.
	 */
	Surface surface;
	a_2 aspectFrame;
	f subtitleView;
	
	/**
	 * The default range 0 to Integer.MAX_VALUE sets no limit. setBitrateThreshold turns negative
	 * bounds back into these defaults, and onPlayerPrepared re-applies the stored range after
	 * every prepare.
	 */
	int minBitrate = 0;
	int maxBitrate = Integer.MAX_VALUE;
	
	/**
	 * Marks an outstanding resume seek. markSeekPending lets only the first setter win, and
	 * attachRenderingView consumes the flag with getAndSet(false) to seek to resumePosition.
	 * prepare, close, the retry limit in canRetry and a failed restart all clear it.
	 */
	final AtomicBoolean seekPending = new AtomicBoolean(false);
	long resumePosition;
	/**
	 * The retry budget consumed by canRetry; prepare, close, resetFailureCount and a failed
	 * restart set it back to 0.
	 */
	AtomicInteger failureCount = new AtomicInteger(0);
	
	/**
	 * The same callback instance is added to a holder in attachRenderingView and removed from the
	 * external holder in releaseSurface.
	 */
	private final SurfaceCallback surfaceCallback = new SurfaceCallback(this);
	
	/**
	 * The last requested text and audio track indexes, with -1 meaning none. Both start at 0 and
	 * are re-applied in onPlayerPrepared, and the text one also in onFormatChanged, so a choice
	 * carries over to a rebuilt player.
	 */
	int textTrackIndex = 0;
	int audioTrackIndex = 0;
	/**
	 * Defaults to true and is kept even before surfaceView exists, so attachRenderingView can
	 * apply it to the new view; on API levels below 17, setSecureSurface leaves it unchanged.
	 */
	private boolean secureSurface = true;
	
	/**
	 * Registered on each new player in buildPlayer and removed again in releaseExoPlayer.
	 */
	final PlayerListener playerListener = new PlayerListener(this);
	/**
	 * Started by startPlayback and stopped by pausePlayback, shutdownPlayer and restartPlayback.
	 */
	final PlaybackProgressPoller playbackPoller = new PlaybackProgressPoller(this);

	PlayerEvents.Listener captionListener;
	private final CaptionStyleApplier visualTextStyle = CaptionStyleApplier.create();

	/**
	 * Guarded by this object's monitor through getMediaPlaylist and setMediaPlaylist. It holds a
	 * clone of the last published playlist, and resetRendererState sets it back to null.
	 */
	private MediaPlaylist mediaPlaylist;

	/**
	 * <p>The current formats of the different track types</p>
	 */
	r videoRenderer;
	/**
	 * These fields, with videoRenderer above, are filled by onFormatChanged and looked up by
	 * renderer index through getCurrentFormat; the code reads their field c as the variant
	 * bitrate.
	 */
	r textRenderer;
	r audioRenderer, metadataRenderer;

	int rendererStage = 1; // 1 after an abort, 2 while renderers are being built, 3 once renderers are set
	/**
	 * The video and audio slots taken from the array in onRenderers. pushSurface targets the video
	 * slot and setVolume the audio slot; both are null until onRenderers runs.
	 */
	bi videoTrackRenderer = null, audioTrackRenderer = null;


	// ************************************************************************************************
	// PlayerInterface
	//************************************************************************************************

	//************************************************************************************************
	// Plug-in Lifecycle
	//************************************************************************************************

	public ExoPlayerPlayer(Context context, PlaybackItem playbackItem, ViewGroup preparingViewGroup)
	{
		super(context, playbackItem, preparingViewGroup);
	}
	
	@Override
	public String getPluginId()
	{
		// The same identifier is passed as the session name in notifyVariantChanged.
		return "EXOPLAYER";
	}

	@Override
	public void setSecureSurface(boolean secure)
	{
		// On lower API levels the whole call is ignored, including the stored flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {	//secure surface is supported only on API 17+
			this.secureSurface = secure;
			if (this.surfaceView != null) {
				this.surfaceView.setSecure(secure);
			}
		}
	}

	//************************************************************************************************
	// Rendering View Management
	//************************************************************************************************
	
	@Override
	public View getRenderingView()
	{
		// Null until attachRenderingView has run, and it stays null when an external SurfaceHolder
		// was supplied, because no frame is created in that case.
		return this.aspectFrame;
	}

	@Override
	public SurfaceHolder getSurfaceHolder()
	{
		return this.surfaceHolder;
	}

	@Override
	public void setSurfaceHolder(SurfaceHolder surfaceHolder)
		throws UnsupportedOperationException
	{
		// Takes effect only if called before attachRenderingView, which picks between this holder
		// and its own SurfaceView by testing this field.
		this.surfaceHolder = surfaceHolder;
	}
	
	@Override
	public Object getRawPlayer()
	{
		// Null before buildPlayer and after releaseExoPlayer.
		return exoPlayer;
	}
	
	@Override
	public RenderMode getRenderMode()
	{
		return RenderMode.UNKNOWN;
	}

	//************************************************************************************************
	// Playback Controls
	//************************************************************************************************

	@Override
	public void prepare()
	{
		// Clears the retry bookkeeping so a new preparation starts with no pending resume seek and
		// a full failure budget.
		seekPending.set(false);
		failureCount.set(0);
		
		final State state = getState();
		// In CLOSING or CLOSED, abortPlaybackWithError only logs and drops the error, so no
		// onFailed callback reaches the caller from here.
		boolean canPerformAction = state != State.CLOSING && state != State.CLOSED;
		if(canPerformAction == false)
		{
			final PluginPlayerErrorInfo errorInfo = new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.INTERNAL_INCONSISTENCY_ERROR)
				.setErrorDescription("ExoPlayer cannot prepare - dead player")
				.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Failed to prepare due to player having been released");

			this.abortPlaybackWithError(errorInfo);
			return;
		}
		// The work runs later on the main thread: ResetTask calls startPreparing, which accepts
		// only NOT_RUNNING and aborts playback in any other state.
		mainHandler.post(new ResetTask(this, this));
	}
	
	@Override
	public void play()
	{
		final State state = getState();
		boolean canPerformAction = state != State.CLOSING && state != State.CLOSED;
		if(canPerformAction == false)
		{
			final PluginPlayerErrorInfo errorInfo = new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.INTERNAL_INCONSISTENCY_ERROR)
				.setErrorDescription("ExoPlayer cannot prepare - dead player")
				.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Failed to play due to player having been released");

			this.abortPlaybackWithError(errorInfo);
			return;
		}
		// StopTask calls startPlayback on the main thread, which acts only in PREPARED or PAUSED
		// and only when a player exists.
		mainHandler.post(new StopTask(this, this));
	}
	
	@Override
	public void pause()
	{
		final State state = getState();
		boolean canPerformAction = state != State.CLOSING && state != State.CLOSED;
		if(canPerformAction == false)
		{
			final PluginPlayerErrorInfo errorInfo = new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.INTERNAL_INCONSISTENCY_ERROR)
				.setErrorDescription("ExoPlayer cannot prepare - dead player")
				.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Failed to pause due to player having been released");

			this.abortPlaybackWithError(errorInfo);
			return;
		}
		// ReleaseTask calls pausePlayback on the main thread, which acts only in STARTED.
		mainHandler.post(new ReleaseTask(this, this));
		
	}
	
	@Override
	public void close()
	{
		// Clears a pending resume seek so attachRenderingView will not seek and play after a
		// close.
		seekPending.set(false);
		failureCount.set(0);
		final State state = getState();
		switch (state)
		{
			case NOT_RUNNING:
			{
				CoreManager.aLog().w("CLOSING player " + this + " that was never initialized... player will now be dead");
				setState(State.CLOSED);
				break;
			}
			case PREPARING:
			{
				// Teardown is deferred. onPlayerPrepared still posts CompletePreparationTask in
				// CLOSING, and attachRenderingView then sees CLOSING and calls shutdownPlayer.
				CoreManager.aLog().i("CLOSING player " + this + " while PREPARING... need to wait");
				setState(State.CLOSING);
				break;
			}
			case PREPARED:
			case STARTED:
			case PAUSED:
			{
				CoreManager.aLog().i("CLOSING player starting");
				setState(State.CLOSING);
				// shutdownPlayer only posts the teardown; the state reaches CLOSED when CloseTask
				// runs after shutdownNow.
				this.shutdownPlayer();
				break;
			}
			case CLOSING:
			{
				CoreManager.aLog().w("CLOSING player " + this + " this is already in CLOSING state");
				break;
			}
			case CLOSED:
			{
				CoreManager.aLog().w("CLOSING player " + this + " that is already CLOSED");
				break;
			}
		}
	}

	@Override
	public void abortPlaybackWithError(PluginPlayerErrorInfo errorInfo)
	{
		// Setting rendererStage to 1 first stops pushSurface from using the player from now on,
		// including the push inside releaseSurface during this shutdown.
		rendererStage = 1;
		final State state = getState();
		switch (state)
		{
			case NOT_RUNNING:
			{
				CoreManager.aLog().w("Attempting to abort playback of " + this + " when not running due to " + errorInfo);
				// Listeners learn of the failure, but the state stays NOT_RUNNING and nothing is
				// torn down.
				mListeners.onFailed(errorInfo);
				break;
			}
			case PREPARING:
			case PREPARED:
			case STARTED:
			case PAUSED:
			{
				CoreManager.aLog().e("Aborting Player " + this + " due to " + errorInfo);
				mListeners.onFailed(errorInfo);
				setState(State.CLOSING);
				this.shutdownPlayer();
				break;
			}
			case CLOSING:
			case CLOSED:
			{
				// Errors that arrive during or after shutdown are only logged; onFailed is not
				// called again.
				CoreManager.aLog().w("Aborting Player " + this + " due to " + errorInfo + " while in CLOSING state -- ignoring - continue CLOSING");
				break;
			}
		}
	}
	
	@Override
	public void seek(long to, long min, long max)
	{
		final State state = getState();
		boolean canPerformAction = state != State.CLOSING && state != State.CLOSED;
		if(canPerformAction == false)
		{
			final PluginPlayerErrorInfo errorInfo = new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.INTERNAL_INCONSISTENCY_ERROR)
				.setErrorDescription("ExoPlayer cannot prepare - dead player")
				.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Failed to seek due to player having been released");

			this.abortPlaybackWithError(errorInfo);
			return;
		}
		// SeekTask calls performSeek on the main thread, which re-checks the state there.
		mainHandler.post(new SeekTask(this, this, to, min, max));
	}
	
	@Override
	public VariantSessionInformation getCurrentVariantInformation()
	{
		// Null until notifyVariantChanged first sees a video format.
		return this.variantInfo;
	}
	
	@Override
	public long getDuration()
	{
		// Integer.MIN_VALUE is the sentinel for no player or for a state without loaded media. A
		// raw value of -1 from e() is reported as Integer.MAX_VALUE, so callers see an unbounded
		// duration instead of -1.
		long duration = Integer.MIN_VALUE;
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			final State state = getState();
			switch (state)
			{
				case NOT_RUNNING:
				case PREPARING:
				case CLOSING:
				case CLOSED:
				{
					// duration stays clamped to Integer.MIN_VALUE
					break;
				}
				case PREPARED:
				case STARTED:
				case PAUSED:
				{
					duration = exoPlayer.e();
					if(duration == -1) duration = Integer.MAX_VALUE;
					break;
				}
			}
		}

		return duration;
	}
	
	@Override
	public BufferedRange getBufferedDuration()
	{
		// Both ends default to Integer.MIN_VALUE. In the inactive states getCurrentTime also
		// returns that sentinel, so the result is (MIN_VALUE, MIN_VALUE).
		long from = Integer.MIN_VALUE;
		long to = Integer.MIN_VALUE;
		BufferedRange currentRange = null;

		if(exoPlayer == null)
		{
			currentRange = new BufferedRange(from, to);
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else {
			final State state = getState();
			from = getCurrentTime();
			switch (state) {
				case NOT_RUNNING:
				case PREPARING:
				case CLOSING:
				case CLOSED:
					// clamped to Integer.MIN_VALUE
					break;
				case PREPARED:
				case STARTED:
				case PAUSED:
					// The second value is the distance ahead of the current time: with g() at
					// 30000 and the current time at 10000, the range is (10000, 20000).
					to = ( exoPlayer.g() - from );
					break;
			}
			currentRange = new BufferedRange(from, to);
		}
		return currentRange;
	}
	
	@Override
	public long getCurrentTime()
	{
		// Negative raw values are not passed through and leave the sentinel in place; for example,
		// raw -1 gives Integer.MIN_VALUE, while raw 0 gives 0.
		long pos = Integer.MIN_VALUE;
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			final State state = getState();
			switch (state)
			{
				case NOT_RUNNING:
				case PREPARING:
				case CLOSING:
				case CLOSED:
				{
					// position stays clamped to Integer.MIN_VALUE
					break;
				}
				case PREPARED:
				case STARTED:
				case PAUSED:
				{
					final long raw = exoPlayer.f();
					if (raw >= 0) pos = raw;
					break;
				}
			}
		}

		return pos;
	}
	
	@Override
	public float getPlaybackRate()
	{
		// The rate is fixed at 1.0, and setPlaybackRate only logs.
		return 1.0f;
	}
	
	@Override
	public void setPlaybackRate(float rate)
	{
		CoreManager.aLog().w("ExoPlayer does not support playback rate manipulation today.");
	}
	
	@Override
	public boolean isPlaybackRateAdjustmentSupported()
	{
		return false;
	}

	//************************************************************************************************
	// Scaling Management
	//************************************************************************************************
	
	@Override
	public VideoScalingMode getScalingMode()
	{
		return this.scalingMode;
	}
	
	@Override
	public void setScalingMode(VideoScalingMode scalingMode)
	{
		this.scalingMode = scalingMode;
	}
	
	@Override
	public List<VideoScalingMode> getSupportedScalingModes()
	{
		// No modes are offered; the caller gets an empty, unmodifiable list.
		final List<VideoScalingMode> modes = new ArrayList<VideoScalingMode>();

		return Collections.<VideoScalingMode>unmodifiableList(modes);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected static int getVideoScaleType(final VideoScalingMode mode)
	{
		// null, ASPECT_FIT, ASPECT_FILL and any other mode give 1; only ASPECT_STRETCH gives 2.
		int videoScaleType = 1;

		if(mode != null)
		{
			switch (mode)
			{
				case ASPECT_FIT:
				case ASPECT_FILL:
					break;
				case ASPECT_STRETCH:
					videoScaleType = 2;
					break;
				default:
					new StringBuilder("Unknown mode:").append(mode);
			}
		}

		return videoScaleType;
	}

	//************************************************************************************************
	// Buffering related Management
	//************************************************************************************************

	@Override
	public long getBufferingTimeout()
	{
		// A fixed value, and setBufferingTimeout only logs.
		return 8000L;
	}
	
	@Override
	public void setBufferingTimeout(long timeout)
	{
		CoreManager.aLog().e("ExoPlayer does not support dynamic buffer timeouts - please set buffer timeout before calling PlaybackController#prepare()");
	}

	//************************************************************************************************
	// Media Metadata Management
	//************************************************************************************************

	@Override
	public void setVolume(float volume)
	{
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
			return;
		}
		// Passes the constant 1 and the volume to the audio renderer slot stored by onRenderers,
		// which is null before that.
		exoPlayer.a(audioTrackRenderer, 1, volume);
	}

	//************************************************************************************************
	// Multi-Track Management
	//************************************************************************************************
	
	@Override
	public List<AudioTrack> getAvailableAudioTracks()
	{
		// One AudioTrack per format the player reports for the audio renderer, named from field s,
		// with internal id String.valueOf(i). setAudioTrack later hands that id to
		// parseSubtitleIndex. Null formats are skipped, so the ids can have gaps.
		List<AudioTrack> audioTrackList = new ArrayList<AudioTrack>();
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			int count = exoPlayer == null ? 0 : exoPlayer.a(TrackType.getAudioIndex());
			for (int i = 0; i < count; i++)
			{
				MediaFormat mediaFormat = exoPlayer.a(TrackType.getAudioIndex(), i);
				if (mediaFormat == null)
				{
					CoreManager.aLog().w("Track format is null");
				}
				else
				{
					audioTrackList.add(new AudioTrack(mediaFormat.s, mediaFormat.s, String.valueOf(i)));
				}
			}
			audioTrackList = Collections.<AudioTrack>unmodifiableList(audioTrackList);
		}
		return audioTrackList;
	}

	@Override
	public AudioTrack getAudioTrack()
	{
		AudioTrack currentAudioTrack = null;
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			// The selection counts only when 0 <= selectedIndex < count; for example, a selection
			// of 2 with 2 tracks is logged and gives null.
			int selectedIndex = exoPlayer.b(TrackType.getAudioIndex());
			if (selectedIndex < 0)
			{
				CoreManager.aLog().w("Selected index is less the zero");
			}
			else
			{
				int count = exoPlayer == null ? 0 : exoPlayer.a(TrackType.getAudioIndex());
				if (count <= selectedIndex)
				{
					CoreManager.aLog().w("Selected index %s is less then indexes number %s", selectedIndex, count);
				}
				else
				{
					MediaFormat mediaFormat = exoPlayer.a(TrackType.getAudioIndex(), selectedIndex);
					if (mediaFormat == null)
					{
						CoreManager.aLog().w("Track format is null");
					}
					else
					{
						currentAudioTrack = new AudioTrack(mediaFormat.s, mediaFormat.s, String.valueOf(selectedIndex));
					}
				}
			}
		}
		return currentAudioTrack;
	}

	@Override
	public void setAudioTrack(AudioTrack audioTrack)
	{
		int index = -1;
		if (audioTrack != null)
		{
			// A null track becomes -1; otherwise the id string built in getAvailableAudioTracks is
			// turned back into an index.
			index = ExoPlayerTrackUtils.parseSubtitleIndex(audioTrack.getInternalId());
		}
		// The index is stored before it is applied, so onPlayerPrepared re-applies it to a rebuilt
		// player. Listeners are told of the change even when no player exists yet.
		this.audioTrackIndex = index;
		this.applyAudioTrack(index);
		mListeners.onAudioTrackChanged(audioTrack);
	}
	
	@Override
	public List<ClosedCaptionTrack> getAvailableClosedCaptionTracks()
	{
		List<ClosedCaptionTrack> closedCaptionTracks = new ArrayList<ClosedCaptionTrack>();
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			int count = exoPlayer == null ? 0 : exoPlayer.a(TrackType.getTextIndex());
			for (int i = 0; i < count; i++)
			{
				MediaFormat mediaFormat = exoPlayer.a(TrackType.getTextIndex(), i);
				if (mediaFormat == null)
				{
					CoreManager.aLog().w("Track format is null");
				}
				else if (TextUtils.equals(mediaFormat.b, "application/eia-608"))
				{
					closedCaptionTracks.add(new ClosedCaptionTrack(mediaFormat.s, null, i, String.valueOf(i)));
				}
			}
			closedCaptionTracks = Collections.<ClosedCaptionTrack>unmodifiableList(closedCaptionTracks);
		}
		return closedCaptionTracks;
	}
	
	@Override
	public ClosedCaptionTrack getClosedCaptionTrack()
	{
		ClosedCaptionTrack currentClosedCaptionTrack = null;
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			int selectedIndex = exoPlayer.b(TrackType.getTextIndex());
			if (selectedIndex < 0)
			{
				CoreManager.aLog().w("Selected index is less the zero");
			}
			else
			{
				int count = exoPlayer == null ? 0 : exoPlayer.a(TrackType.getTextIndex());
				if (count <= selectedIndex)
				{
					CoreManager.aLog().w("Selected index %s is less then indexes number %s", selectedIndex, count);
				}
				else
				{
					MediaFormat mediaFormat = exoPlayer.a(TrackType.getTextIndex(), selectedIndex);
					if (mediaFormat == null)
					{
						CoreManager.aLog().w("Track format is null");
					}
					else if (TextUtils.equals(mediaFormat.b, "application/eia-608"))
					{
						currentClosedCaptionTrack = new ClosedCaptionTrack(mediaFormat.s, null, selectedIndex, String.valueOf(selectedIndex));
					}
				}
			}
		}
		return currentClosedCaptionTrack;
	}

	@Override
	public void setClosedCaptionTrack(ClosedCaptionTrack closedCaptionTrack)
	{
		// Captions and subtitles share textTrackIndex, so choosing one replaces the other; null
		// disables text with -1.
		final int index = closedCaptionTrack == null ? -1 : ExoPlayerTrackUtils.parseSubtitleIndex(closedCaptionTrack.getInternalId());
		this.textTrackIndex = index;
		this.applyTextTrack(index);
		mListeners.onClosedCaptionTrackChanged(closedCaptionTrack);
	}
	
	@Override
	public List<SubtitleTrack> getAvailableSubtitleTracks()
	{
		List<SubtitleTrack> subtitleTracks = new ArrayList<SubtitleTrack>();
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{

			// Side-loaded track details are looked up only for items that are not cached, as in
			// buildPlayer. Cached items get an empty array.
			final SideLoadedTextTrack[] sideLoadedTracks;
			final PlaybackItem playbackItem = this.mPlaybackItem;
			if (playbackItem == null)
			{
				sideLoadedTracks = new SideLoadedTextTrack[0];
			}
			else if (playbackItem instanceof PlaybackCacheItem)
			{
				sideLoadedTracks = new SideLoadedTextTrack[0];
			}
			else
			{
				final MediaAuthenticationObject authObject = ExoPlayerTrackUtils.getAuthenticationObject(playbackItem);
				sideLoadedTracks = SideLoadedTrackFactory.getSideLoadedTracks(authObject);
			}

			int count = exoPlayer == null ? 0 : exoPlayer.a(TrackType.getTextIndex());
			for (int i = 0; i < count; i++)
			{
				MediaFormat mediaFormat = exoPlayer.a(TrackType.getTextIndex(), i);
				// createSubtitleTrack receives every text format, captions included, plus the
				// side-loaded details; a null result is logged and skipped.
				final SubtitleTrack subtitleTrack = ExoPlayerTrackUtils.createSubtitleTrack(mediaFormat, i, sideLoadedTracks);
				if (subtitleTrack == null)
				{
					CoreManager.aLog().w("Track format is null");
				}
				else
				{
					subtitleTracks.add(subtitleTrack);
				}
			}
			subtitleTracks = Collections.<SubtitleTrack>unmodifiableList(subtitleTracks);
		}
		return subtitleTracks;
	}
	
	@Override
	public SubtitleTrack getSubtitleTrack()
	{
		SubtitleTrack currentSubtitleTrack = null;
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			int selectedIndex = exoPlayer.b(TrackType.getTextIndex());
			if (selectedIndex < 0)
			{
				CoreManager.aLog().w("Selected index is less the zero");
			}
			else
			{
				int count = exoPlayer == null ? 0 : exoPlayer.a(TrackType.getTextIndex());
				if (count <= selectedIndex)
				{
					CoreManager.aLog().w("Selected index %s is less then indexes number %s", selectedIndex, count);
				}
				else
				{
					final MediaFormat mediaFormat = exoPlayer.a(TrackType.getTextIndex(), selectedIndex);
					final SideLoadedTextTrack[] sideLoadedTracks;

					final PlaybackItem playbackItem = this.mPlaybackItem;
					if (playbackItem == null)
					{
						sideLoadedTracks = new SideLoadedTextTrack[0];
					}
					else if (playbackItem instanceof PlaybackCacheItem)
					{
						sideLoadedTracks = new SideLoadedTextTrack[0];
					}
					else
					{
						final MediaAuthenticationObject authObject = ExoPlayerTrackUtils.getAuthenticationObject(playbackItem);
						sideLoadedTracks = SideLoadedTrackFactory.getSideLoadedTracks(authObject);
					}

					// Uses the same side-loaded lookup as getAvailableSubtitleTracks, so the track
					// built here matches the one in that list for the same index.
					currentSubtitleTrack = ExoPlayerTrackUtils.createSubtitleTrack(mediaFormat, selectedIndex, sideLoadedTracks);

				}
			}
		}
		return currentSubtitleTrack;
	}

	@Override
	public void setSubtitleTrack(SubtitleTrack subtitleTrack)
	{
		// A null track stores -1, which disables text until another track is chosen;
		// onTextRendererError relies on this.
		final int index = subtitleTrack == null ? -1: ExoPlayerTrackUtils.parseSubtitleIndex(subtitleTrack.getInternalId());
		this.textTrackIndex = index;
		this.applyTextTrack(index);
		mListeners.onSubtitleTrackChanged(subtitleTrack);
	}

	@Override
	public void setCustomMetaDataTagNames(List<String> customMetaDataTagNames)
	{
		CoreManager.aLog().w("Does not support custom meta data tag names at runtime.");
	}

	/**
	 * With no player the request is only logged, but the caller has already stored textTrackIndex,
	 * so it is applied after the next prepare.
	 */
	private void applyTextTrack(int index)
	{
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			if (index < 0)
			{
				// Any negative index becomes -1, and the subtitle view is given an empty cue list
				// right away so no old text remains shown.
				index = -1;
				if (subtitleView != null)
					subtitleView.setCues(Collections.emptyList());
				if (captionListener != null)
					Collections.emptyList();
			}
			CoreManager.aLog().i("Set ExoPlayer text track at:" + index);
			exoPlayer.b(TrackType.getTextIndex(), index);
		}
	}

	/**
	 * Mirrors applyTextTrack for the audio renderer: any negative index becomes -1, and with no
	 * player only a warning is logged.
	 */
	private void applyAudioTrack(int index)
	{
		if(exoPlayer == null)
		{
			CoreManager.aLog().w("ExoPlayer is null");
		}
		else
		{
			if (index < 0)
			{
				index = -1;
			}
			CoreManager.aLog().i("Set ExoPlayer audio track at:" + index);
			exoPlayer.b(TrackType.getAudioIndex(), index);
		}
	}

	//************************************************************************************************
	// Bandwidth Capping Management
	//************************************************************************************************

	@Override
	public boolean isBitrateCappingSupported()
	{
		return true;
	}
	
	@Override
	public void setBitrateThreshold(final int min, final int max)
	{
		// Negative bounds are normalized; for example, (-1, -1) becomes (0, Integer.MAX_VALUE).
		int newMinBitrate = min;
		int newMaxBitrate = max;

		if(newMinBitrate < 0)
		{
			CoreManager.aLog().w("Min value less then zero, reset it to zero");
			newMinBitrate = 0;
		}
		if(newMaxBitrate < 0)
		{
			CoreManager.aLog().w("Max value less then zero, reset it to Integer.MAX_VALUE");
			newMaxBitrate = Integer.MAX_VALUE;
		}


		// The range is stored even with no player, so buildPlayer and onPlayerPrepared can apply
		// it later.
		this.minBitrate = newMinBitrate;
		this.maxBitrate = newMaxBitrate;
		if(exoPlayer == null)
		{
			return;
		}
		// The video choice is applied right away only when exoPlayer.b() returns 4 and a playlist
		// has been published; otherwise the stored range waits for onPlayerPrepared.
		if (exoPlayer.b() != 4)
		{
			return;
		}
		if (getMediaPlaylist() == null)
		{
			CoreManager.aLog().w("MediaPlaylist is null");
			return;
		}
		ExoPlayerTrackUtils.selectVideoTrack(exoPlayer, getMediaPlaylist(), minBitrate, maxBitrate);
	}
	
	//************************************************************************************************
	// Output Policy Management
	//************************************************************************************************

	@Override
	public boolean isOutputPolicyManagementSupported()
	{
		return false;
	}
	
	@Override
	public EnumSet<PlaybackOutputPolicy> getOutputPolicy()
	{
		// Output policies are not managed, so this and setOutputPolicy return null.
		return null;
	}
	
	@Override
	public EnumSet<PlaybackOutputPolicy> setOutputPolicy(EnumSet<PlaybackOutputPolicy> policies)
	{
		CoreManager.aLog().w("Output Policies not enforceable");
		return null;
	}
	
	@Override
	public PlayerVisualTextStyleInterface getVisualTextStyleInterface()
	{
		return this.visualTextStyle;
	}

	public final void setMediaAuthRequester(DRMAgentService.MediaAuthenticationRequester mediaAuthRequester)
	{
		this.mediaAuthRequester = mediaAuthRequester;
	}

	//************************************************************************************************
	// Player Setup and Teardown
	//************************************************************************************************

	final boolean buildPlayer()
	{
		// Reads the buffer and bitrate settings from the item's playback properties; the two
		// buffer durations are narrowed to int for the player factory.
		final MediaPlaybackProperties playbackProperties = this.mPlaybackItem.getPlaybackItemCore().getMediaPlaybackProperties();
		final int initialBufferDuration = (int) playbackProperties.getInitialRequiredBufferDuration();
		final int bufferDuration = (int) playbackProperties.getRequiredBufferDuration();
		final int requestedMinBitrate = playbackProperties.getMinBitrate();
		final int requestedMaxBitrate = playbackProperties.getMaxBitrate();
		setBitrateThreshold(requestedMinBitrate, requestedMaxBitrate);
		CoreManager.aLog().i("----------------------------------------");
		CoreManager.aLog().i("  Initialized ExoPlayer: 1.5.9");
		CoreManager.aLog().i("Initial Buffer Duration: " + initialBufferDuration);
		CoreManager.aLog().i("        Buffer Duration: " + bufferDuration);
		CoreManager.aLog().i("        Initial Timeout: 8000 Seconds (Not Modifiable)");
		CoreManager.aLog().i("                Timeout: 8000 Seconds (Not Modifiable)");
		CoreManager.aLog().i("            Min Bitrate: " + requestedMinBitrate);
		CoreManager.aLog().i("            Max Bitrate: " + requestedMaxBitrate);
		CoreManager.aLog().i("----------------------------------------");
		// Clears the formats and the stored playlist and sets rendererStage to 2, so pushSurface
		// stays idle until onRenderers sets it to 3.
		resetRendererState();
		setBitrateThreshold(requestedMinBitrate, requestedMaxBitrate);
		// A new player is made for TrackType.getTypeCount() renderers with the two buffer
		// durations, and playerListener is attached before any callback can arrive.
		exoPlayer = o.a(TrackType.getTypeCount(), initialBufferDuration, bufferDuration);
		exoPlayer.a(playerListener);
		// Cancels and drops the builder from an earlier attempt. The build call at the end then
		// runs only for a builder created in this attempt, because rendererBuilder stays null when
		// validation throws.
		if (rendererBuilder != null)
		{
			rendererBuilder.cancel();
			rendererBuilder = null;
		}

		boolean built;
		try
		{
			final Context context = this.mContext;
			final PlaybackItem playbackItem = this.mPlaybackItem;
			final DRMAgentService.MediaAuthenticationRequester requester = this.mediaAuthRequester;
			if (context == null)
			{
				// Validation failures throw IllegalArgumentException, which is caught below.
				// buildPlayer then returns false, and startPreparing and restartPlayback turn
				// false into abortPlaybackWithError.
				throw new IllegalArgumentException("Context can not be null");
			}
			if (playbackItem == null)
			{
				throw new IllegalArgumentException(PlaybackItem.class.getSimpleName() + " can not be null");
			}
			final MediaContainerDescriptor containerDescriptor = playbackItem.getMediaContainerDescriptor();
			if (containerDescriptor == null)
			{
				throw new IllegalArgumentException(MediaContainerDescriptor.class.getSimpleName() + " can not be null");
			}
			final PlaybackItemCore playbackItemCore = playbackItem.getPlaybackItemCore();
			if (playbackItemCore == null)
			{
				throw new IllegalArgumentException(PlaybackItemCore.class.getSimpleName() + " can not be null");
			}
			final String userAgent = UserAgentProvider.getUserAgent(context);
			final String playbackUrl = playbackItemCore.getPlaybackUrl();
			final com.ixletor.vstb.exposed.model.media.MediaFormat mediaFormat = containerDescriptor.getMediaFormat();
			if (mediaFormat == null)
			{
				throw new IllegalArgumentException(com.ixletor.vstb.exposed.model.media.MediaFormat.class.getSimpleName() + " can not be null");
			}
			final String requestData = DrmLicenseManager.getItemId(playbackItem);
			final BaseMediaSource builder;
			// SMOOTHSTREAM and MPEGDASH get a DRM callback and an offline key store keyed by the
			// item id; HLS and MP4 get neither. Any other format throws IllegalStateException,
			// which is also caught below.
			switch (mediaFormat)
			{
				case SMOOTHSTREAM:
					builder = new SmoothStreamingSource(context, userAgent, playbackUrl, new PlayReadyLicenseCallback(playbackItem, requester), OfflineKeyStore.forItemId(requestData));
					break;
				case MPEGDASH:
					builder = new DashRendererBuilder(context, userAgent, playbackUrl, new DashDrmCallback(playbackItem, requester), OfflineKeyStore.forItemId(requestData));
					break;
				case HLS:
					builder = new DashPlayerFactory(context, userAgent, playbackUrl);
					break;
				case MP4:
					builder = new ExoRendererBuilder(context, userAgent, playbackUrl);
					break;
				default:
					throw new IllegalStateException("Unsupported format: " + mediaFormat);
			}
			final SideLoadedTextTrack[] sideLoadedTracks;
			// Cached items carry no side-loaded text tracks. Every other item must have an
			// authentication object, or the build fails.
			if (playbackItem instanceof PlaybackCacheItem)
			{
				sideLoadedTracks = new SideLoadedTextTrack[0];
			}
			else
			{
				final MediaAuthenticationObject authObject = ExoPlayerTrackUtils.getAuthenticationObject(playbackItem);
				if (authObject == null)
				{
					throw new IllegalArgumentException("Provided Playback Item's Media Auth object can not be null");
				}
				sideLoadedTracks = SideLoadedTrackFactory.getSideLoadedTracks(authObject);
			}
			builder.setSideLoadedTracks(sideLoadedTracks);
			rendererBuilder = builder;
			built = true;
		}
		catch (IllegalArgumentException | IllegalStateException e)
		{
			CoreManager.aLog().e("Can not build renderers:\n" + Log.getStackTraceString(e));
			built = false;
		}

		// build receives a WeakPlayerAccessor and a RendererListener for this player. Note that
		// the player itself was created above even when built ends up false.
		if (rendererBuilder != null)
		{
			rendererBuilder.build(new WeakPlayerAccessor(this, (byte) 0), new RendererListener(this));
		}
		return built;
	}

	protected final void attachRenderingView()
	{
		// Runs on the main thread from CompletePreparationTask. With no external holder, it
		// creates the frame, surface view and subtitle view once and adds the frame, centred, to
		// mPreparingViewGroup; later calls reuse them. With an external holder, only the callback
		// and the holder's current surface are used.
		if (surfaceHolder == null)
		{
			if (aspectFrame == null)
			{
				aspectFrame = new a_2(mContext);
				aspectFrame.setVisibility(View.VISIBLE);
				aspectFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				surfaceView = new SurfaceView(mContext);
				// Applies the flag that was stored while surfaceView was still null.
				setSecureSurface(secureSurface);
				surfaceView.setVisibility(View.VISIBLE);
				surfaceView.setKeepScreenOn(true);
				surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				surfaceView.getHolder().addCallback(surfaceCallback);
				// The surface may already exist when the callback is added, so it is taken and
				// pushed here as well.
				if (surfaceView.getHolder().getSurface() != null)
				{
					surface = surfaceView.getHolder().getSurface();
					pushSurface(false);
				}
				subtitleView = new f(mContext);
				subtitleView.setTag(Integer.valueOf(12345));
				// Gives the caption style applier the view its styles act on.
				visualTextStyle.setSubtitleView(subtitleView);
				aspectFrame.addView(surfaceView);
				aspectFrame.addView(subtitleView);
				mPreparingViewGroup.addView(aspectFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
			else
			{
				// Reuse path after releaseSurface removed surfaceView from the frame, as in
				// restartPlayback: the same view is added back.
				if (surfaceView.getHolder().getSurface() != null)
				{
					surface = surfaceView.getHolder().getSurface();
					pushSurface(false);
				}
				aspectFrame.addView(surfaceView);
			}
		}
		else
		{
			surfaceHolder.addCallback(surfaceCallback);
			final Surface holderSurface = surfaceHolder.getSurface();
			if (holderSurface != null)
			{
				surface = holderSurface;
				pushSurface(false);
			}
		}

		// A close during PREPARING only set CLOSING, so the shutdown is carried out here once
		// preparation has finished.
		if (getState() == State.CLOSING)
		{
			CoreManager.aLog().w("PREPARING Player " + this + " is complete... But detected CLOSING state - aborting playback");
			shutdownPlayer();
		}
		else
		{
			setState(State.PREPARED);
			// A resume seek is consumed once: seek to resumePosition, then play, each posted as a
			// task behind this one.
			if (seekPending.getAndSet(false))
			{
				seek(resumePosition, Long.MAX_VALUE, Long.MAX_VALUE);
				play();
			}
		}
	}

	private void shutdownPlayer()
	{
		// Stops polling at once, then posts ShutdownTask so the release runs on the main thread
		// after tasks already in the queue.
		CoreManager.aLog().i("Initiating Player " + this + " Shutdown...");
		playbackPoller.stop();
		mainHandler.post(new ShutdownTask(this, this));
	}

	final void releaseSurface()
	{
		// Called before releaseExoPlayer in both shutdownNow and restartPlayback, so the push
		// below still reaches a live player whenever rendererStage is 3.
		CoreManager.aLog().i("Shutting down surface for:" + this);
		if (surfaceView != null && aspectFrame != null)
		{
			aspectFrame.removeView(surfaceView);
		}
		if (surfaceHolder != null)
		{
			surfaceHolder.removeCallback(surfaceCallback);
		}
		surface = null;
		pushSurface(true);
	}

	final void releaseExoPlayer()
	{
		// rendererStage drops to 1 before the player becomes null, so later pushSurface calls from
		// SurfaceCallback skip it. b(playerListener) undoes the a(playerListener) made in
		// buildPlayer.
		CoreManager.aLog().i("Releasing ExoPlayer:" + this);
		rendererStage = 1;
		if (rendererBuilder != null)
		{
			rendererBuilder.cancel();
		}
		if (exoPlayer != null)
		{
			exoPlayer.c();
			exoPlayer.b(playerListener);
			exoPlayer.d();
			exoPlayer = null;
		}
	}

	/**
	 * blocking true selects exoPlayer.b and is used whenever the surface is withdrawn
	 * (releaseSurface, surfaceDestroyed); false selects exoPlayer.a. Both pass the constant 1 and
	 * the current surface, which may be null, to videoTrackRenderer.
	 */
	private void pushSurface(boolean blocking)
	{
		// the surface can only be handed over once the renderers are set
		if (rendererStage == 3)
		{
			if (blocking)
			{
				exoPlayer.b(videoTrackRenderer, 1, surface);
			}
			else
			{
				exoPlayer.a(videoTrackRenderer, 1, surface);
			}
		}
	}

	final void reportMinorError(int rendererIndex, String description, Exception exception)
	{
		// The bitrate is field c of the current format for that renderer, or 0 when none has been
		// seen yet.
		final r format = getCurrentFormat(rendererIndex);
		final int bitrate = format != null ? format.c : 0;
		final ExceptionDetails errorDetails = ExceptionDetails.of(exception);
		final int httpStatusCode = errorDetails.getStatusCode();
		final String failedUrl = errorDetails.getUrl();
		final PlaybackMinorError$Builder builder = new PlaybackMinorError$Builder()
				.setDomain("com.ixletor.plugin.player.exoplayer")
				.setErrorDescription(description)
				.setVariantBitrate(bitrate)
				.setTimestamp(System.currentTimeMillis());
		// The HTTP status and URL come from ExceptionDetails and are added only when present: a
		// status other than -1 and a non-empty URL. Without listeners, the error is only logged.
		if (httpStatusCode != -1)
		{
			builder.setHttpStatusCode(httpStatusCode);
		}
		if (!TextUtils.isEmpty(failedUrl))
		{
			builder.setFailedUrl(failedUrl);
		}
		final PlaybackMinorError minorError = builder.build();
		if (mListeners != null)
		{
			mListeners.onMinorError(minorError);
		}
		else
		{
			CoreManager.aLog().w("Minor playback error:\n" + minorError.toString());
		}
	}

	/**
	 * Synchronized together with setMediaPlaylist, because the playlist is replaced by
	 * publishMediaPlaylist and resetRendererState and read by setBitrateThreshold,
	 * buildMediaPlaylist and onPlayerPrepared.
	 */
	final synchronized MediaPlaylist getMediaPlaylist()
	{
		return mediaPlaylist;
	}

	private synchronized void setMediaPlaylist(MediaPlaylist mediaPlaylist)
	{
		this.mediaPlaylist = mediaPlaylist;
	}

	private void notifyVariantChanged(m player)
	{
		// Skipped with a warning until a video format has arrived through onFormatChanged.
		if (videoRenderer == null)
		{
			CoreManager.aLog().w("Can not update, Video Variant is null");
		}
		else
		{
			// The bitrate is field c of the video format, the second figure is player.f() (the
			// value getCurrentTime reads) narrowed to int, and fields d and e give the resolution.
			variantInfo = new DefaultVariantSessionInformation$Builder("EXOPLAYER", videoRenderer.c, (int) player.f())
					.setVideoResolution(new VideoResolution(videoRenderer.d, videoRenderer.e))
					.build();
			mListeners.onVariantChanged(variantInfo);
		}
	}

	private void publishMediaPlaylist()
	{
		// Listeners get the freshly built playlist, while the stored copy is
		// DefaultMediaPlaylist.clone of it. buildMediaPlaylist reads getMediaPlaylist() before
		// this store, so it sees the previous snapshot, or null right after resetRendererState.
		final DefaultMediaPlaylist playlist = buildMediaPlaylist(exoPlayer);
		mListeners.onMediaDescriptorAvailable(playlist);
		setMediaPlaylist(DefaultMediaPlaylist.clone(playlist));
		notifyVariantChanged(exoPlayer);
	}

	private DefaultMediaPlaylist buildMediaPlaylist(m player)
	{
		// Builds one stream variant per renderer index from 0 to getTypeCount() - 1. Each lists
		// the player's formats as track variants, with id = track index and bandwidth = format
		// field c; the stream's own bandwidth is the current format's c, or 0.
		final List<MediaStreamVariant> streamVariants = new ArrayList<MediaStreamVariant>();
		// diagnostic summary, it is not logged
		final StringBuilder playlistInfo = new StringBuilder("Media playlist info:");
		playlistInfo.append("\n");
		for (int rendererIndex = 0; rendererIndex < TrackType.getTypeCount(); rendererIndex++)
		{
			final DefaultMediaStreamVariant streamVariant = new DefaultMediaStreamVariant();
			playlistInfo.append("Type:").append(TrackType.getLabelAt(rendererIndex));
			playlistInfo.append("\n");
			final List<MediaTrackVariant> trackVariants = new ArrayList<MediaTrackVariant>();
			final int trackCount = player.a(rendererIndex);
			for (int trackIndex = 0; trackIndex < trackCount; trackIndex++)
			{
				final MediaFormat mediaFormat = player.a(rendererIndex, trackIndex);
				final DefaultMediaTrackVariant trackVariant = new DefaultMediaTrackVariant();
				trackVariant.setId(trackIndex);
				trackVariant.setBandwidth(mediaFormat.c);
				trackVariants.add(trackVariant);
				playlistInfo.append("     format:").append(mediaFormat);
				playlistInfo.append("\n");
			}
			streamVariant.setId(rendererIndex);
			streamVariant.setType(TrackType.getLabelAt(rendererIndex));
			final r format = getCurrentFormat(rendererIndex);
			final int bandwidth = format != null ? format.c : 0;
			int currentTrackId = player.b(rendererIndex);
			if (rendererIndex == TrackType.getVideoIndex())
			{
				// For video, the current id is not the player's selected index;
				// getVideoVariantIndex derives it from the current bandwidth and the previously
				// stored playlist.
				currentTrackId = ExoPlayerTrackUtils.getVideoVariantIndex(player, getMediaPlaylist(), bandwidth);
			}
			streamVariant.setBandwidth(bandwidth);
			streamVariant.setCurrentTrackId(currentTrackId);
			playlistInfo.append("     current track:").append(currentTrackId);
			playlistInfo.append("\n");
			streamVariant.setMediaTracks(trackVariants);
			streamVariants.add(streamVariant);
		}
		return new DefaultMediaPlaylist("Playlist", mPlaybackItem.getPlaybackItemCore().getPlaybackUrl(), TrackType.getVideoIndex(), streamVariants);
	}

	private r getCurrentFormat(int rendererIndex)
	{
		// Maps a renderer index to the last format recorded by onFormatChanged; an index that
		// matches none of the four types gives null, which callers treat as bitrate 0.
		return rendererIndex == TrackType.getVideoIndex() ? videoRenderer
				: rendererIndex == TrackType.getAudioIndex() ? audioRenderer
				: rendererIndex == TrackType.getTextIndex() ? textRenderer
				: rendererIndex == TrackType.getMetadataIndex() ? metadataRenderer
				: null;
	}

	//************************************************************************************************
	// Player Callbacks
	//************************************************************************************************

	void clearSeekPending()
	{
		seekPending.set(false);
	}

	boolean markSeekPending()
	{
		// Returns true only for the caller that flips the flag from false to true; a second call
		// before it is cleared returns false, so only one resume seek is armed at a time.
		return !seekPending.getAndSet(true);
	}

	boolean isSeekPending()
	{
		return seekPending.get();
	}

	void resetFailureCount()
	{
		failureCount.set(0);
	}

	static PlayerOption parseOption(String value)
	{
		// Falls back to PlayerOption.getDefault() whenever fromValue yields null for the
		// normalized value.
		final PlayerOption option = PlayerOption.fromValue(PlayerOption.normalize(value));
		return option == null ? PlayerOption.getDefault() : option;
	}

	/**
	 * Preparation completes on the first prepare (PREPARING, or CLOSING after a close during
	 * preparation) or when a resume seek is pending
	 * after a restart. In both cases attachRenderingView runs on the main thread. The stored text,
	 * audio and bitrate choices are then reapplied, so they carry over to this player instance.
	 */
	void onPlayerPrepared()
	{
		// The flag is read before anything is posted, because the posted attachRenderingView
		// clears it.
		final boolean resumeSeek = seekPending.get();
		if (getState() == State.PREPARING || getState() == State.CLOSING)
		{
			mainHandler.post(new CompletePreparationTask(this, this));
		}
		else if (resumeSeek)
		{
			mainHandler.post(new CompletePreparationTask(this, this));
		}
		// These run at once on the calling thread, not in the posted task, so the playlist and the
		// stored selections are applied before the view is attached.
		publishMediaPlaylist();
		applyTextTrack(textTrackIndex);
		applyAudioTrack(audioTrackIndex);
		ExoPlayerTrackUtils.selectVideoTrack(exoPlayer, getMediaPlaylist(), minBitrate, maxBitrate);
	}

	private void shutdownNow()
	{
		// Runs on the main thread from ShutdownTask. The surface is released before the player,
		// and CLOSED is set by CloseTask on the core no-wait pool, not on the main thread.
		releaseSurface();
		CoreManager.aLog().i("Shutting down ExoPlayer:" + this);
		releaseExoPlayer();
		CoreManager.aCore().getNoWaitThreadPool().post(new CloseTask(this, this));
	}

	void restartPlayback()
	{
		// Tears down and rebuilds without changing the state. On success, seekPending and
		// failureCount are kept so the resume seek and the retry budget carry over; on failure,
		// both are cleared and playback is aborted.
		playbackPoller.stop();
		releaseSurface();
		releaseExoPlayer();
		if (!buildPlayer())
		{
			seekPending.set(false);
			failureCount.set(0);
			abortPlaybackWithError(new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.GENERAL_UNKNOWN_ERROR)
					.setErrorDescription("Can not prepare ExoPlayer, refer stack trace for more info")
					.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Unknown Exception"));
		}
	}

	private void startPreparing()
	{
		final State state = getState();
		// Only NOT_RUNNING may start preparing, so a prepare() made while PREPARING or later
		// aborts playback with PLAYER_STATE_ERROR.
		if (state != State.NOT_RUNNING)
		{
			abortPlaybackWithError(new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.PLAYER_STATE_ERROR)
					.setErrorDescription("Cannot start PREPARING in state " + state)
					.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Unknown Error"));
		}
		else
		{
			setState(State.PREPARING);
			if (!buildPlayer())
			{
				abortPlaybackWithError(new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.GENERAL_UNKNOWN_ERROR)
						.setErrorDescription("Can not prepare ExoPlayer, refer stack trace for more info")
						.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Unknown Exception"));
			}
		}
	}

	private void startPlayback()
	{
		final State state = getState();
		if (state != State.PAUSED && state != State.PREPARED)
		{
			CoreManager.aLog().w("Cannot start playback in state " + state);
		}
		else if (exoPlayer == null)
		{
			CoreManager.aLog().w("Cannot start playback with null Exo Player");
		}
		else
		{
			// The state becomes STARTED before a(true) is called and the poller starts; in any
			// other state, or with no player, the request is only logged.
			setState(State.STARTED);
			exoPlayer.a(true);
			playbackPoller.start();
		}
	}

	private void pausePlayback()
	{
		final State state = getState();
		// Only STARTED can be paused. The poller stops so no progress is polled while PAUSED.
		if (state != State.STARTED)
		{
			CoreManager.aLog().w("Cannot pause playback in state " + state);
		}
		else
		{
			exoPlayer.a(false);
			setState(State.PAUSED);
			playbackPoller.stop();
		}
	}

	private void performSeek(long to, long min, long max)
	{
		final State state = getState();
		if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED)
		{
			abortPlaybackWithError(new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.PLAYER_STATE_ERROR)
					.setErrorDescription("Cannot seek in state " + state)
					.build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, "Unknown Error"));
		}
		else
		{
			// min and max are only compared with 0 to log a warning. resumePosition seeks pass
			// Long.MAX_VALUE, so they don't warn.
			if (min == 0 || max == 0)
			{
				CoreManager.aLog().w("Warning: ExoPlayer does NOT SUPPORT accurate seeking");
			}
			setSeekingState(SeekingState.ACTIVE);
			// The target is clamped to [0, getDuration()] when e() is not -1, and is 0 otherwise.
			// With a duration of 60000, to = -500 gives 0 and to = 90000 gives 60000.
			final long position = exoPlayer.e() != -1 ? Math.min(Math.max(0, to), getDuration()) : 0;
			exoPlayer.a(position);
			// Outside STARTED, the seeking state returns to NONE here; in STARTED it stays ACTIVE
			// after this method.
			if (state != State.STARTED)
			{
				setSeekingState(SeekingState.NONE);
			}
		}
	}

	void onLoadError(int rendererIndex, IOException e)
	{
		// A null exception is reported with the trace text "unknown".
		final String trace = e != null ? Log.getStackTraceString(e) : "unknown";
		reportMinorError(rendererIndex, "ChunkSampleSource '" + TrackType.getLabelAt(rendererIndex) + "' failed:\n" + trace, e);
	}

	void onCues(List cues)
	{
		// With no player, the cues are dropped; otherwise they go to the subtitle view when it
		// exists.
		if (exoPlayer == null)
		{
			CoreManager.aLog().w("Exo Player is null");
		}
		else
		{
			if (subtitleView != null)
			{
				subtitleView.setCues(cues);
			}
			if (captionListener == null)
			{
				CoreManager.aLog().w("Caption Listener is null");
			}
			else
			{
				exoPlayer.b(TrackType.getTextIndex());
			}
		}
	}

	boolean canRetry()
	{
		boolean retry = false;
		// A null PlaybackItemCore means no retry and leaves the count unchanged.
		if (mPlaybackItem.getPlaybackItemCore() == null)
		{
			CoreManager.aLog().w("PlaybackItemCore is null");
		}
		else if (failureCount.incrementAndGet() > 5)
		{
			CoreManager.aLog().w("Number of Playback Fail exceeded 5, report error");
			seekPending.set(false);
		}
		else
		{
			retry = true;
		}
		return retry;
	}

	void onRenderers(bi[] renderers)
	{
		// With no player, the renderers are ignored; the array must hold at least getTypeCount()
		// entries.
		if (exoPlayer == null)
		{
			CoreManager.aLog().w("Can not process On Renderers, ExoPlayer is null");
		}
		else
		{
			// Empty slots are filled with new k_2 instances, so the array handed to the player has
			// no null entries.
			for (int i = 0; i < TrackType.getTypeCount(); i++)
			{
				if (renderers[i] == null)
				{
					renderers[i] = new k_2();
				}
			}
			videoTrackRenderer = renderers[TrackType.getVideoIndex()];
			audioTrackRenderer = renderers[TrackType.getAudioIndex()];
			pushSurface(false);
			exoPlayer.a(renderers);
			// Stage 3 is set only after exoPlayer.a(renderers), and from then on pushSurface acts;
			// attachRenderingView and surfaceCreated hand over the surface from that point.
			rendererStage = 3;
			publishMediaPlaylist();
		}
	}

	void resetRendererState()
	{
		setMediaPlaylist(null);
		videoRenderer = null;
		audioRenderer = null;
		textRenderer = null;
		metadataRenderer = null;
		// Stage 2 marks renderers as being built. Clearing the playlist and all four formats keeps
		// anything from the previous player out of the next publish.
		rendererStage = 2;
	}

	void onTextRendererError(l error)
	{
		// setSubtitleTrack(null) stores -1 in textTrackIndex, so text stays disabled through later
		// re-application in onFormatChanged and onPlayerPrepared, and listeners receive a null
		// subtitle track.
		setSubtitleTrack(null);
		reportMinorError(TrackType.getTextIndex(), "Exception while processing Text Renderer. It will be disabled to allow playback to proceed.", error);
	}

	boolean isPlaybackActive()
	{
		// Any state other than the four listed counts as active.
		switch (getState())
		{
			case NOT_RUNNING:
			case PREPARING:
			case CLOSING:
			case CLOSED:
				return false;
			default:
				return true;
		}
	}

	void onBufferStateChanged(int playbackState)
	{
		// 3 is the buffering playback state
		if (playbackState == 3)
		{
			// EMPTY is set only when it changes, while ACTIVE is set on every other call, repeated
			// or not.
			if (getBufferState() != BufferState.EMPTY)
			{
				setBufferState(BufferState.EMPTY);
			}
		}
		else
		{
			setBufferState(BufferState.ACTIVE);
		}
	}

	void onFormatChanged(int rendererIndex, r format)
	{
		// Records the format for its renderer type and republishes the playlist each time, which
		// also refreshes the variant info.
		final TrackType trackType = TrackType.getTypeAt(rendererIndex);
		if (trackType == null)
		{
			CoreManager.aLog().w("Unknown renderer type");
			return;
		}
		switch (trackType)
		{
			case TYPE_VIDEO:
				videoRenderer = format;
				break;
			case TYPE_AUDIO:
				audioRenderer = format;
				break;
			case TYPE_TEXT:
				textRenderer = format;
				// The stored text choice is re-applied whenever the player's text selection
				// differs from textTrackIndex.
				if (exoPlayer != null && exoPlayer.b(TrackType.getTextIndex()) != textTrackIndex)
				{
					applyTextTrack(textTrackIndex);
				}
				break;
			case TYPE_METADATA:
				metadataRenderer = format;
				break;
			default:
				CoreManager.aLog().w("Unknown renderer type in switch block");
				break;
		}
		if (exoPlayer != null)
		{
			publishMediaPlaylist();
		}
	}

	//************************************************************************************************
	// Inner Classes
	//************************************************************************************************

	/**
	 * <p>Player operations have to execute on the single main thread</p>
	 */
	private static class ResetTask implements Runnable
	{
		/**
		 * Only the constructor's second argument is kept, and only weakly, so a queued task does
		 * not keep the plug-in reachable; callers pass this for both arguments.
		 */
		private final WeakReference<ExoPlayerPlayer> playerRef;

		public ResetTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
		}

		@Override
		public void run()
		{
			// If the plug-in has already been collected, the task does nothing.
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.startPreparing();
			}
		}
	}

	/**
	 * Player operations have to execute on the single main thread
	 */
	private static class StopTask implements Runnable
	{
		/**
		 * Posted by play(); run calls startPlayback.
		 */
		private final WeakReference<ExoPlayerPlayer> playerRef;

		public StopTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
		}

		@Override
		public void run()
		{
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.startPlayback();
			}
		}
	}

	/**
	 * Player operations have to execute on the single main thread
	 */
	private static class ReleaseTask implements Runnable
	{
		/**
		 * Posted by pause(); run calls pausePlayback.
		 */
		private final WeakReference<ExoPlayerPlayer> playerRef;

		public ReleaseTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
		}

		@Override
		public void run()
		{
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.pausePlayback();
			}
		}
	}

	/**
	 * Player operations have to execute on the single main thread
	 */
	private static class SeekTask implements Runnable
	{
		private final WeakReference<ExoPlayerPlayer> playerRef;
		/**
		 * The seek arguments are copied at post time, so the seek uses the values from the moment
		 * seek() was called.
		 */
		private final long to;
		private final long min;
		private final long max;

		public SeekTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin, final long to, final long min, final long max)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
			this.to = to;
			this.min = min;
			this.max = max;
		}

		@Override
		public void run()
		{
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.performSeek(to, min, max);
			}
		}
	}

	/**
	 * Player operations have to execute on the single main thread
	 */
	private static class ShutdownTask implements Runnable
	{
		/**
		 * Posted by shutdownPlayer; run calls shutdownNow.
		 */
		private final WeakReference<ExoPlayerPlayer> playerRef;

		public ShutdownTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
		}

		@Override
		public void run()
		{
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.shutdownNow();
			}
		}
	}

	/**
	 * Player operations have to execute on the single main thread
	 */
	private static class CompletePreparationTask implements Runnable
	{
		/**
		 * Posted by onPlayerPrepared; run calls attachRenderingView.
		 */
		private final WeakReference<ExoPlayerPlayer> playerRef;

		public CompletePreparationTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
		}

		@Override
		public void run()
		{
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.attachRenderingView();
			}
		}
	}

	/**
	 * Posted by shutdownNow onto the core no-wait thread pool, not the main handler; setting
	 * CLOSED is the last step of every shutdown.
	 */
	private static class CloseTask implements Runnable
	{
		private final WeakReference<ExoPlayerPlayer> playerRef;

		public CloseTask(final ExoPlayerPlayer player, final ExoPlayerPlayer plugin)
		{
			playerRef = new WeakReference<ExoPlayerPlayer>(plugin);
		}

		@Override
		public void run()
		{
			final ExoPlayerPlayer me = playerRef.get();
			if (me != null)
			{
				me.setState(State.CLOSED);
			}
		}
	}

	/**
	 * Keeps the surface field in step with the holder's lifecycle, and holds the plug-in only
	 * weakly so a registered callback does not keep it reachable.
	 */
	private static class SurfaceCallback implements SurfaceHolder.Callback
	{
		private final WeakReference<ExoPlayerPlayer> playerRef;
		
		public SurfaceCallback(final ExoPlayerPlayer player)
		{
			super();
			this.playerRef = new WeakReference<ExoPlayerPlayer>(player);
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			final ExoPlayerPlayer me = playerRef.get();
			if(me != null)
			{
				// A new surface is handed over with the non-blocking variant; it reaches the
				// renderer only when rendererStage is 3.
				me.surface = holder.getSurface();
				me.pushSurface(false);
			}
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			final ExoPlayerPlayer me = playerRef.get();
			if(me != null)
			{
				// The surface is withdrawn with the blocking variant, the same one releaseSurface
				// uses.
				me.surface = null;
				me.pushSurface(true);
			}
		}
		
		/**
		 * Size and format changes need no action, because the surface object itself stays the
		 * same.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			//NOOP
		}
	}

}

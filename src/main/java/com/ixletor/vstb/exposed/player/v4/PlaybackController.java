package com.ixletor.vstb.exposed.player.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorCode;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackStopReason;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.info.visual.VisualTextStyleSelector;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.selector.PlaybackControllerCuePointSelector;
import com.ixletor.vstb.exposed.player.v4.selector.PlaybackControllerRefreshActionSelector;
import com.ixletor.vstb.exposed.player.v4.selector.PlayerSelector;
import com.ixletor.vstb.exposed.player.v4.selector.impl.DefaultPlaybackControllerCuePointSelector;
import com.ixletor.vstb.exposed.player.v4.selector.impl.DefaultPlaybackControllerRefreshActionSelector;
import com.ixletor.vstb.exposed.player.v4.selector.impl.DefaultPlayerSelector;
import com.ixletor.vstb.exposed.player.v4.task.AbstractPlaybackBackgroundTask;
import com.ixletor.vstb.hidden.player.v4.ExternalEventManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackManagerControllerHandler;
import com.ixletor.vstb.hidden.player.v4.ad.AdTrackerListener;
import com.ixletor.vstb.hidden.player.v4.ad.PlaybackAdTracker;
import com.ixletor.vstb.hidden.player.v4.item.DefaultPlaybackProperties;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;
import com.ixletor.vstb.hidden.player.v4.system.DefaultVisualTextStyleSelector;
import com.ixletor.vstb.hidden.player.v4.system.LocationServiceChecker;
import com.ixletor.vstb.hidden.player.v4.task.PlaybackTaskManager;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.media.drmagent.v4.PlaybackAgentExtension;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.InstanceCache;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * <p>
 * Delivers to client applications a Playback facade including methods to:
 *
 * <pre>
 *  - Retrieve the media duration
 *  - Retrieve the various tracks available on a platform and select tracks for playback
 *  - Obtain playback progression information (current time, buffered duration, viewed time)
 *  - Identify the playback media type
 *  - Do a prepare, play, pause, stop, seek and a refresh of the media authentication
 * </pre>
 *
 * <p>
 * The <code>PlaybackController</code> has the following states
 * <ul>
 * <li><b>NOT RUNNING</b> (i.e. state of the PlaybackController before prepare has been called)
 * <li><b>PREPARING</b> (i.e. state of the PlaybackController after prepare has been called before the preparation of
 * the media is complete)
 * <li><b>PREPARED</b> (i.e. state of the PlaybackController immediately after the preparation of the media is complete)
 * <li><b>STARTED</b> (i.e. state of the PlaybackController after play has been called and during normal playback)
 * <li><b>PAUSED</b> (i.e. state of the PlaybackController after pause has been called and before play has been called)
 * <li><b>FINISHED</b> (i.e. state of the PlaybackController not playing anymore)
 * </ul>
 * <p>
 * Requests such as prepare and play are executed on the main thread.
 *
 * @see PlaybackItem
 * @see PlaybackControllerListener
 */

public final class PlaybackController {
    /** Defines a time indicating playback position not set */
	public static final long PLAYBACK_TIME_UNKNOWN = Long.MIN_VALUE;
	/** Defines a time where playback position is at the start of media */
	public static final long PLAYBACK_TIME_ZERO = 0;
	/** Defines a time where content exists indefinitely / duration is infinite **/
	public static final long PLAYBACK_TIME_INDEFINITE = Long.MAX_VALUE;

	private static final String PERF_EVENT = "PlaybackController Performance Event";

	/** Context **/
	private final Context context;
	/** Playback Item **/
	final PlaybackItem playbackItem;
	/** Handler to execute callback with **/
	final Handler handler;
    /** Call back mechanism for Library internal only **/
    PlaybackControllerListenerModel listenerModel;
    /** Call back mechanism for app developer use **/
    private PlaybackControllerListenerModel publicListenerModel;

	/** Policy for refreshing the media authentication **/
	PlaybackControllerRefreshActionSelector refreshActionSelector;
	/** Policy for scheduling cue point events **/
	private PlaybackControllerCuePointSelector cuePointSelector;
	/** Policy for player selection on playback **/
	private PlayerSelector playerSelector;
	/** Manages Ad Cue Points, Session and breaks during ad playback **/
	final PlaybackAdTracker adTracker;

	/** Playback task manager **/
	private final PlaybackTaskManager taskManager;

	/** Playback Properties **/
	DefaultPlaybackProperties playbackProperties;
    /** Provides access to the styling preferences for visual rendering of text **/
    DefaultVisualTextStyleSelector visualTextStyleSelector;

    /** Playback Information **/
    private PlaybackInformation playbackInformation;
	/** scaling mode **/
	private VideoScalingMode scalingMode;

    /** Player **/
    PlayerInterface player;
    /** Plugin player for warning / debugging purposes **/
    PluginInformation pluginInformation;

    /** State of the playback controller **/
    PlaybackControllerState state;
    /**
     * Set by seek before the player call and cleared through clearSeekPending.
     */
    boolean seekPending;
    /**
     * When set, shutdownPlayer returns to PREPARING and keeps the service connection.
     */
    boolean restartPending;
    PlaybackControllerState pendingState;
    /**
     * When set, the next play request asks for an authentication refresh instead of playing.
     */
    boolean authRefreshPending;
    /**
     * Set when play is requested before preparation completes; onPrepareComplete consumes it.
     */
    boolean autoPlayPending;

    /** Telemetry logger **/
    private final StatisticLoggerUtility statisticLogger;

    /** Playback view**/
    PlaybackViewSurfaceRenderer playbackView;

    /** ManagerHandler **/
    PlaybackManagerControllerHandler managerControllerHandler;

    /** Our service connection if we're connected **/
    BoundServiceConnection serviceConnector;

    /** Last network status reported **/
    NetworkStatus lastNetworkStatus;
    /** Network status at the time of preparation **/
    NetworkStatus lastPreparingNetworkStatus;

    /** Auto determine initial playback time from the playback history **/
	boolean autoDetermineInitialTime;
	/** Playback rate **/
	private float playbackRate;
	/** True if playback has stopped **/
	boolean playbackStopped;

	/** Opaque player plugin interface listener implementation **/
	PlaybackController$PlayerInterfaceListenerImpl playerInterfaceListener;
	/** Opaque network manager listener implementation **/
	PlaybackController$NetworkManagerListenerImpl networkManagerListener;
	/** True when playback has ended **/
	boolean playbackEnded;

	/** Playback Time Statistics **/
	long viewedTime;
	/**
	 * Last sampled position, used as the base of saved bookmarks.
	 */
	long playheadTime;
	/**
	 * Zero means no sample has been taken yet.
	 */
	long lastSampleTime;

    /** AudioRoute **/
    AudioSessionMonitor$AudioRoute audioRoute = AudioSessionMonitor$AudioRoute.INTERNAL_SPEAKERS;

    /** Video Route **/
    VideoRoute videoRoute = VideoRoute.INTERNAL_DISPLAY;

	/** External events manager **/
	ExternalEventManager externalEventManager;

	/**
	 * Completes the preparation: seeks to the initial playback time if needed and starts
	 * playback if it was requested while preparing.
	 */
	static void onPrepareComplete(PlaybackController controller) {
		// The state must be PREPARED before the seek below, because seek accepts only PREPARED,
		// STARTED, PAUSED or FINISHED and would throw IllegalStateException in PREPARING.
		controller.setState(PlaybackControllerState.PREPARED);

		// Move to the initial playback time unless live or already there
		if (controller.getMediaType() != MediaType.VIDEO_LIVE && controller.getInitialPlaybackTime() != PLAYBACK_TIME_ZERO
				&& Math.abs(controller.getCurrentTime() - controller.getInitialPlaybackTime()) > 15) {
			// The tolerance is 15 in the units of getCurrentTime, which is milliseconds. For
			// example, an initial time of 60000 with a current time of 60010 differs by 10 and
			// does not seek. Live media and an initial time of zero are never moved.
			controller.seek(controller.playbackProperties.getInitialPlaybackTime());
		}

		// Handle pending auto play
		if (controller.autoPlayPending) {
			CoreManager.aLog().i("Starting Playback on repair complete due to auto-play request");
			// play() only posts the request to the handler, so it runs later than the flag reset
			// below.
			controller.play();
			controller.autoPlayPending = false;
		}
	}

	/**
	 * Accumulates the viewed time and updates the playhead time when not seeking.
	 */
	static void updateViewedTime(PlaybackController controller) {
		// While seeking, neither the viewed time nor the playhead is updated.
		if (!controller.isSeeking()) {
			if (controller.lastSampleTime != 0) {
				// The absolute difference is added, so a backward move also counts. For example,
				// samples at 10000 and then 12000 add 2000. A lastSampleTime of 0 means no earlier
				// sample, so the first sample adds nothing.
				controller.viewedTime += Math.abs(controller.getCurrentTime() - controller.lastSampleTime);
			}
			controller.lastSampleTime = controller.getCurrentTime();
			controller.playheadTime = controller.getCurrentTime();
		}
	}

	/**
	 * Returns the resume time stored in the playback history, or zero if there is none.
	 */
	static long getHistoryResumeTime(PlaybackController controller) {
		// No history record gives PLAYBACK_TIME_ZERO.
		PlaybackHistoryRecord record = new PlaybackCacheStore().getHistoryRecord(controller.playbackItem);
		return record != null ? record.getResumeTime() : PLAYBACK_TIME_ZERO;
	}

	/**
	 * Releases the player and the related listeners, then either goes back to preparing (on restart)
	 * or shuts down and releases the service connection.
	 */
	static void shutdownPlayer(PlaybackController controller) {
		VstbService2 service = null;
		// Does nothing once NOT_RUNNING, so a repeated shutdown without a pending restart has no
		// effect.
		if (controller.getState() != PlaybackControllerState.NOT_RUNNING) {

			// Release the player
			if (controller.player != null) {
				new StringBuilder("Removing Player ").append(controller.player)
						.append(" associated with playback controller ").append(controller);
				// The bookmark is saved while the player is still attached. saveBookmark(false)
				// skips saving when player is null, and the duration it records comes from the
				// player.
				controller.saveBookmark(false);
				controller.visualTextStyleSelector.setVisualTextStylePlayerInterface(null);
				controller.player.removeListener(controller.playerInterfaceListener);
				controller.player = null;
				controller.pluginInformation = null;
			}

			// Abort any running ad
			AdSession activeAdSession = controller.adTracker.getActiveAdSession();
			if (activeAdSession != null) {
				activeAdSession.abortSession();
			}

			// No longer need to listen for network and external events
			CoreManager.aNetworkManager().removeNetworkManagerListener(controller.networkManagerListener);
			controller.externalEventManager.shutdown();

			// A pending restart keeps the service connection and returns to PREPARING. Only a real
			// shutdown notifies the playback manager and unbinds.
			if (controller.restartPending) {
				controller.setState(PlaybackControllerState.PREPARING);
			} else {
				// Without a connected service the manager is not notified, but the state still
				// drops to NOT_RUNNING and unbind is still called.
				if (controller.serviceConnector.isConnected()) {
					service = controller.serviceConnector.getService();
				}
				if (service != null) {
					service.getPlaybackManager().notifyShutdownOfPlaybackController(controller.managerControllerHandler);
				}
				controller.setState(PlaybackControllerState.NOT_RUNNING);
				controller.serviceConnector.unbind();
			}
		}
	}

	static void reportError(PlaybackController controller, ErrorInfo errorInfo) {
		controller.handleError(errorInfo);
	}

	/**
	 * Applies the cue points, ad attributes, bitrate and buffering settings of the given properties.
	 */
	static void applyMediaPlaybackProperties(PlaybackController controller, MediaPlaybackProperties properties) {
		List<CuePoint> adCuePoints = properties.getAdCuePoints();
		// Ad cue points from the properties are applied only when they are non-empty and none are
		// set yet, so cue points that already exist are kept. Ad attributes are taken only
		// together with the cue points.
		if (!adCuePoints.isEmpty() && controller.getCuePoints().isEmpty()) {
			controller.setCuePoints(adCuePoints);
			controller.setAdProperties(properties.getAdAttributes());
		}
		// Bitrate and buffering settings are always applied, whatever happened to the cue points.
		controller.setBitrateThreshold(properties.getMinBitrate(), properties.getMaxBitrate());
		controller.setBufferTimeout(properties.getBufferingTimeout());
	}

	static boolean clearSeekPending(PlaybackController controller) {
		controller.seekPending = false;
		return false;
	}

	static void postError(PlaybackController controller, ErrorInfo errorInfo) {
		controller.handler.post(new PlaybackController$ErrorTask(controller, controller, errorInfo));
	}

	/**
	 * Handles a play request depending on the current network and state.
	 */
	static void performPlay(PlaybackController controller) {
		VSTBErrorInfo errorInfo = null;
		NetworkStatus networkStatus = CoreManager.aNetworkManager().getNetworkStatus();
		PlaybackItem playbackItem = controller.getPlaybackItem();
		boolean allowPlaybackOverNetwork;

		// Check the network policy if the network has changed while running
		if (controller.getState() != PlaybackControllerState.NOT_RUNNING
				&& controller.getState() != PlaybackControllerState.PREPARING
				&& controller.lastNetworkStatus != networkStatus) {
			allowPlaybackOverNetwork = controller.refreshActionSelector.allowPlaybackOverNetwork(playbackItem, networkStatus);
			new StringBuilder("Checking if user can playback ").append(playbackItem).append(" over network + ")
					.append(networkStatus.toString()).append(" and the result is: ").append(allowPlaybackOverNetwork);
		} else {
			allowPlaybackOverNetwork = true;
		}

		if (!allowPlaybackOverNetwork) {
			if (networkStatus == NetworkStatus.WIFI_NETWORK_ACCESS) {
				errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_WIFI)
						.setErrorDescription("While trying to play, the network has been changed and playback is not allowed in this network which is wifi")
						.build();
			} else if (networkStatus == NetworkStatus.CELL_NETWORK_ACCESS) {
				errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_CELLULAR)
						.setErrorDescription("While trying to play, the network has been changed and playback is not allowed in this network which is cellular")
						.build();
			} else {
				errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_NETWORK_ERROR)
						.setErrorDescription("While trying to play, the network has been changed and playback is not allowed in this network which is unknown")
						.build();
			}
		}

		if (errorInfo != null) {
			CoreManager.aLog().e("Cannot play due to " + errorInfo);
			controller.handleError(errorInfo);
		} else {
			PlaybackControllerState currentState = controller.getState();
			switch (currentState) {
				case NOT_RUNNING:
					CoreManager.aLog().i("Play requested from not running - preparing - will autoplay");
					// prepare() only posts to the handler; onPrepareComplete picks up the
					// auto-play flag and calls play().
					controller.prepare();
					controller.autoPlayPending = true;
					break;
				case PREPARING:
					CoreManager.aLog().i("Play requested from preparing state - will autoplay");
					// Already preparing, so onPrepareComplete is left to start playback.
					controller.autoPlayPending = true;
					break;
				case PREPARED:
					CoreManager.aLog().i("Play Requested from prepared");
					controller.resumePlayback();
					break;
				case PAUSED:
					CoreManager.aLog().i("Play Requested from paused state");
					controller.resumePlayback();
					break;
				case FINISHED:
					CoreManager.aLog().i("Play Requested when finished - restarting player");
					// A pending authentication refresh is requested instead of restarting from the
					// beginning.
					if (controller.authRefreshPending) {
						controller.requestMediaAuthenticationRefresh();
						break;
					}
					controller.seek(0);
					controller.externalEventManager.moveToPlayingState();
					// The player is started directly, so this restart does not pass through the
					// pre-roll check in resumePlayback.
					controller.player.play();
					break;
				case STARTED:
					// A play request while already playing changes nothing.
					CoreManager.aLog().w("Play requested while playing - ignoring");
					break;
				default:
					break;
			}
		}
	}

	static NetworkStatus getCurrentNetworkStatus() {
		return CoreManager.aNetworkManager().getNetworkStatus();
	}

	/**
	 * Resets the stopped flag and the playback time statistics.
	 */
	static void resetPlaybackStatistics(PlaybackController controller) {
		// Clearing playbackStopped lets the next stop or error reach listeners again.
		controller.playbackStopped = false;
		controller.viewedTime = 0;
		controller.playheadTime = 0;
		controller.lastSampleTime = 0;
	}

	static boolean clearPlaybackEnded(PlaybackController controller) {
		controller.playbackEnded = false;
		return false;
	}

	static long clearLastSampleTime(PlaybackController controller) {
		controller.lastSampleTime = 0;
		return 0;
	}

	/**
	 * Checks the current audio / video routes against the output policy and the library configuration.
	 *
	 * @return the violation error, or <code>null</code> if playback is allowed
	 */
	static VSTBErrorInfo checkOutputRestrictions(PlaybackController controller) {
		PlaybackControllerState currentState = controller.getState();
		// Route policies are checked only once past PREPARING. The configuration checks below
		// apply in every state. A video violation is reported before an audio one.
		if (currentState != PlaybackControllerState.NOT_RUNNING && currentState != PlaybackControllerState.PREPARING) {
			if (controller.videoRoute != VideoRoute.INTERNAL_DISPLAY
					&& !controller.getOutputPolicy().contains(PlaybackOutputPolicy.ALLOW_EXTERNAL_VIDEO)) {
				CoreManager.aLog().w("Disabling Playback due to Video Output Policy Violation");
				return new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_OUTPUT)
						.setErrorDescription("Playback is not allowed due to video output violation").build();
			}
			if (controller.audioRoute != AudioSessionMonitor$AudioRoute.INTERNAL_SPEAKERS
					&& !controller.getOutputPolicy().contains(PlaybackOutputPolicy.ALLOW_EXTERNAL_AUDIO)) {
				CoreManager.aLog().w("Disabling Playback due to Audio Output Policy Violation");
				return new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_OUTPUT)
						.setErrorDescription("Playback is not allowed due to audio output violation").build();
			}
		}

		LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
		VSTBErrorInfo errorInfo;
		// A missing library configuration blocks playback outright.
		if (configuration == null) {
			errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
					.setErrorDescription("Playback is not allowed due to invalid configuration").build();
		} else if (controller.videoRoute != VideoRoute.INTERNAL_DISPLAY
				&& configuration.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.PLAYBACK_BLOCK_EXTERNAL)) {
			CoreManager.aLog().w("Playback is not allowed as block external playback is enabled");
			errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_OUTPUT)
					.setErrorDescription("Playback is not allowed due to external display output violation").build();
		} else {
			errorInfo = null;
		}
		return errorInfo;
	}

	static void saveProgressBookmark(PlaybackController controller) {
		controller.saveBookmark(false);
	}

	static boolean clearAuthRefreshPending(PlaybackController controller) {
		controller.authRefreshPending = false;
		return false;
	}

	static void postShutdown(PlaybackController controller) {
		controller.handler.post(new PlaybackController$ShutdownPlayerTask(controller, controller));
	}

	/**
	 * Constructs an instance of PlaybackController for the given <code>PlaybackItem</code>.
	 *
	 * @param context Application <code>Context</code> to be set onto the new PlaybackController
	 * @param item A PlaybackItem representing the content to be played
	 */
	public PlaybackController(final Context context, final PlaybackItem item) throws IllegalStateException {	

		// The library must be started with an association and in the Associated state, or
		// construction throws IllegalStateException.
		final Association association = LibraryManager.getInstance().getAssociation();
		if (association == null) {
			throw new IllegalStateException("Can not instantiate " + PlaybackController.class.getSimpleName() + " with null " + Association.class.getSimpleName() + ", VSTB Library probably destroyed / not started");
		}

		final State libraryState = LibraryManager.getInstance().getState();
		if (libraryState != State.Associated){
			throw new IllegalStateException("Can not instantiate " + PlaybackController.class.getSimpleName() + " in "+libraryState+" state");
		}

		final String userId = association.getUser().getId();
		final MediaSource source = item.getMediaSource();

		// Streaming media cannot be played while the association is in Offline mode.
		if(source == MediaSource.HTTP_STREAMING && association.getMode() == Mode.Offline){
			throw new IllegalStateException("VSTB app developer: "+ PlaybackController.class.getSimpleName() + " Cannot play streaming content when the library manager mode stays in Offline!");
		}

		this.context = context;
		this.playbackItem = item;

		// Create message handler for facade
		this.handler = new Handler(Looper.getMainLooper());

		// Listener model for library internal use
		this.listenerModel = new PlaybackControllerListenerModel(this.handler);

		// Listener model for app developer use
		this.publicListenerModel = new PlaybackControllerListenerModel(this.handler);

		// Listen to public listener model for internal use
		this.listenerModel.addListener(publicListenerModel);

		// Create player listener interface
		this.playerInterfaceListener = new PlaybackController$PlayerInterfaceListenerImpl(new WeakReference<>(this));

		// Create helpers
		this.refreshActionSelector = new DefaultPlaybackControllerRefreshActionSelector();
		this.cuePointSelector = new DefaultPlaybackControllerCuePointSelector();
		this.playerSelector = new DefaultPlayerSelector();

		// Create and install listener
		this.networkManagerListener = new PlaybackController$NetworkManagerListenerImpl(new WeakReference<>(this));

		// Create ad manager
		this.adTracker = new PlaybackAdTracker(new PlaybackController$PlaybackControllerInternalReferenceImpl(new WeakReference<>(this)), userId);
		this.adTracker.setListener(new AdTrackerListener(this, listenerModel));

		// Create playback background task manager
		this.taskManager = new PlaybackTaskManager(new PlaybackController$PlaybackBackgroundTaskListenerImpl(new WeakReference<>(this)));

		// Default playback properties
		this.playbackProperties = new DefaultPlaybackProperties();

		// Visual text style selector for our app
		this.visualTextStyleSelector = new DefaultVisualTextStyleSelector(context);

		// Playback Information
		this.playbackInformation = new PlaybackInformation(new PlaybackController$PlaybackControllerInternalReferenceImpl(new WeakReference<>(this)));

		// Set default scaling mode
		this.scalingMode = VideoScalingMode.ASPECT_FIT;

		// Default player
		this.player = null;
		this.pluginInformation = null;

		// Initialize state
		this.state = PlaybackControllerState.NOT_RUNNING;

		// Create telemetry logger
		this.statisticLogger = new StatisticLoggerUtility(item);

		// Create our playback view
		playbackView = new PlaybackViewSurfaceRenderer(context, new PlaybackController$PlaybackControllerInternalReferenceImpl(new WeakReference<>(this)));
		// The screen stays on while this view is shown.
		playbackView.setKeepScreenOn(true);

		// Create our manager handler
		managerControllerHandler = new PlaybackController$PlaybackManagerControllerHandlerImpl(new WeakReference<>(this), playbackView.getRenderingViewGroup());

		// Initialize restart flag
		this.restartPending = false;

		// Prime player
		this.playbackItem.getPlaybackItemCore().setMediaPlaybackProperties(playbackProperties.getPlayerInitializationSettings());

		// Give the plugins a chance to alter our PlaybackController
		PluginRegistry.getInstance().getPluginManager().notifyOnPlaybackControllerCreated(new WeakReference<>(this), listenerModel);

		// initialize time
		this.autoDetermineInitialTime = true;
		this.playbackStopped = false;
		this.viewedTime = playheadTime = lastSampleTime = PLAYBACK_TIME_ZERO;

		// Reset playback properties to default
		playbackProperties.reset();

		// Create the external event manager
		externalEventManager = new ExternalEventManager(context, new PlaybackController$PlaybackControllerInternalReferenceImpl(new WeakReference<>(this)));
	}

    /**
     * Constructs an instance of PlaybackController for the given <code>PlaybackItem</code>.
     *
     * @param item A PlaybackItem representing the content to be played
     */
    public PlaybackController(final PlaybackItem item) throws IllegalStateException {
        this(CoreManager.aCore().getContext(), item);
    }


	/** @hide */
	@Override
	protected final void finalize() throws Throwable {
		try {
			// stop and remove all background task
			if (taskManager != null) {
				taskManager.removeAllBackgroundTasks();
			}

			// A controller that was never stopped logs a warning and posts a shutdown. Clearing
			// the restart flag makes that shutdown unbind instead of preparing again.
			if (state != null && state != PlaybackControllerState.NOT_RUNNING) {
				CoreManager.aLog().e("******* PlaybackController " + this + " *******: is in state " + state + "; you should call '" +
								"stop" + "' when you are done with the PlaybackController to properly release resources!");

				// Clear restart indicator
				restartPending = false;

				// No longer need to listen for playback events
				handler.post(new PlaybackController$ShutdownPlayerTask(this, this));
			}
		} finally {
			super.finalize();
		}
	}

	/** @hide */
	public final Context getContext() {
		return context;
	}

	/** @hide */
	public final Object getRawPlayer() {
		return (player != null ? player.getRawPlayer() : null);
	}

	/** @hide */
	public final PlaybackViewSurfaceRenderer getPlaybackView() {
		return playbackView;
	}

	/**
	 * Sets the <code>Postable</code> handler used to convey callback information to this class' listeners.
	 * By default, the PlaybackController uses a handler that posts messages and runnables to the main thread.
	 *
	 * @param postable The Postable handler to be installed as the listener callback handler
	 * @see Postable
	 */
	public final void setListenerHandler(final Postable postable) {
		// updates the public listener model
		this.publicListenerModel.setCallbackHandler(postable);
	}

	/**
	 * Adds the provided PlaybackControllerListener to the list of registered listeners for this PlaybackController.
	 *
	 * @param listener A PlaybackControllerListener instance to be added to this PlaybackController's list of registered listeners
	 */
	public final void addListener(final PlaybackControllerListener listener) {
		this.publicListenerModel.addListener(listener);
	}

	/**
	 * Removes the provided PlaybackControllerListener from the list of registered listeners for this PlaybackController.
	 *
	 * @param listener An instance of PlaybackControllerListener to be removed from the list listeners.
	 */
	public final void removeListener(final PlaybackControllerListener listener) {
		this.publicListenerModel.removeListener(listener);
	}

	/**
	 * Removes all listeners from the list of registered listeners for this PlaybackController.
	 */
	public final void removeAllListeners() {
		this.publicListenerModel.removeAllListeners();
	}

	/**
	 * Retrieves the list of  registered {@link com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener}s. 
	 * 
	 * @return An immutable list of all PlaybackControllerListeners that have been registered with ths object.
	 */
	public final List<PlaybackControllerListener> getListeners() {
		// Callers get a read-only view and cannot change the registered listeners through it.
		return Collections.unmodifiableList(this.publicListenerModel.getListeners());
	}

	/**
	 * Returns the current <code>PlayerSelector</code> used to select the <code>Player</code> for a <code>PlaybackItem</code>.
	 *
	 * @return The current PlayerSelector being used
	 */
	public final PlayerSelector getPlayerSelector() {
		return playerSelector;
	}

	/**
	 * Configures the PlaybackController with a custom <code>PlayerSelector</code>.
	 * If this method is not used or <code>null</code> is passed, a default PlayerSelector is used.
	 * <p>
     * @param selector The PlayerSelector to be used by the PlaybackController
	 */
	public final void setPlayerSelector(PlayerSelector selector) {
		// If no selector is passed set a default one
		if (selector == null) {
			// A null selector always resets to the default.
			selector = new DefaultPlayerSelector();
		}
		this.playerSelector = selector;
	}

	/**
	 * Returns the current <code>PluginInformation</code> about the active player.
	 *
	 * @return A PluginInformation for the currently active player, or <code>null</code>
	 */
	public final PluginInformation getPluginInformation() {
		return this.pluginInformation;
	}

	/**
	 * Returns information about current playback session
	 * 
	 * @return An object pertaining to playback information
	 * @see PlaybackInformation
	 */
	public final PlaybackInformation getPlaybackInformation() {
		return this.playbackInformation;
	}

	/**
	 * Configures the provided PlaybackController with a custom <code>PlaybackControllerRefreshActionSelector</code>.
	 * <p>
	 * If this method is not used or <code>null</code> is passed, a default PlaybackControllerRefreshActionSelector is used.
	 *
	 * @param selector A PlaybackControllerRefreshActionSelector instance to be used by the PlaybackController.
	 */
	public final void setRefreshActionSelector(PlaybackControllerRefreshActionSelector selector) {
		// If no selector is passed set a default one
		if (selector == null) {
			selector = new DefaultPlaybackControllerRefreshActionSelector();
		}

		// Set selector
		refreshActionSelector = selector;
	}

	/**
	 * Retrieves current<code>PlaybackControllerRefreshActionSelector</code> being used by this PlaybackController.
	 *
	 * @return The current PlaybackControllerRefreshActionSelector
	 */
	public final PlaybackControllerRefreshActionSelector getRefreshActionSelector() {
		return this.refreshActionSelector;
	}

	/**
	 * Configures the provided PlaybackController with a custom <code>PlaybackControllerCuePointSelector</code>.
	 * <p>
	 * If this method is not used or <code>null</code> is passed, a default PlaybackControllerCuePointSelector is used.
	 *
	 * @param selector A PlaybackControllerCuePointSelector instance to be used by the PlaybackController.
	 */
	public final void setCuePointHandler(PlaybackControllerCuePointSelector selector) {
		// If no selector is passed set a default one
		if (selector == null) {
			selector = new DefaultPlaybackControllerCuePointSelector();
		}

		// Set selector
		cuePointSelector = selector;
	}

	/**
	 * Returns current <code>PlaybackControllerCuePointSelector</code> being used by this PlaybackController.
	 *
	 * @return The current PlaybackControllerCuePointSelector
	 */
	public final PlaybackControllerCuePointSelector getCuePointHandler() {
		return this.cuePointSelector;
	}

	/**
	 * Retrieves the <code>PlaybackItem</code> attached to this PlaybackController.
	 *
	 * @return The PlaybackItem this PlaybackController is responsible for playing back
	 */
	public final PlaybackItem getPlaybackItem() {
		return playbackItem;
	}

	/**
	 * Retrieves the media type corresponding to the media played by this PlaybackController.
	 * <p>
	 * The media description is used if it specifies a type, otherwise the type is derived from the duration.
	 *
	 * @return the media type, <code>MediaType.UNKNOWN</code> if it can not be determined
	 * @see MediaType
	 */
	public final MediaType getMediaType() {
		MediaType mediaType = MediaType.UNKNOWN;

		// Look to see if media description has an entry (authoritative)
		final MediaDescription description = getPlaybackItem().getMediaDescription();
		// The media description is authoritative. Only an UNKNOWN type falls back to the duration,
		// where an indefinite duration means live and an unknown one stays UNKNOWN.
		if (description != null) {
			mediaType = description.getMediaType();
		}

		// Type was not specified so derive it from the duration
		if (mediaType == MediaType.UNKNOWN) {

			// Look at the duration
			long duration = getDuration();
			if (duration == PLAYBACK_TIME_INDEFINITE) {
				mediaType = MediaType.VIDEO_LIVE;
			} else if (duration != PLAYBACK_TIME_UNKNOWN) {
				mediaType = MediaType.VIDEO;
			}
		}

		return mediaType;
	}

	/**
	 * Returns PlaybackControllerState object corresponding to its current state.
	 *
	 * @return The current state of the PlaybackController
	 */
	public final PlaybackControllerState getState() {
		return state;
	}

	/**
	 * Retrieves the duration of the media played by this PlaybackController (in milliseconds).
	 *
	 * @return duration of the media (in milliseconds), <code>PLAYBACK_TIME_UNKNOWN</code> if unknown or
	 * <code>PLAYBACK_TIME_INDEFINITE</code> if infinite
	 */
	public final long getDuration() {
		long duration = PLAYBACK_TIME_UNKNOWN;
		if (player != null) {
			duration = player.getDuration();

			// The player reports Integer.MAX_VALUE and Integer.MIN_VALUE as markers, which map to
			// the long constants of this class.
			if (duration == Integer.MAX_VALUE) {
				duration = PLAYBACK_TIME_INDEFINITE;
			} else if (duration == Integer.MIN_VALUE) {
				duration = PLAYBACK_TIME_UNKNOWN;
			}
		} else {
			switch (state) {
				case NOT_RUNNING:
				case PREPARING: {
					duration = PLAYBACK_TIME_UNKNOWN;
				} break;
			}
		}

		// A zero duration is treated as indefinite
		if (duration == 0) {

			// No duration time
			duration = PLAYBACK_TIME_INDEFINITE;
		}

		// Return result
		return duration;
	}

	/**
	 * Obtains the duration of media buffered by the PlaybackController from the player.
	 *
	 * @return BufferedRange, containing 0 and <code>PLAYBACK_TIME_UNKNOWN</code> when there is no player
	 * @see BufferedRange
	 */
	public final BufferedRange getBufferedDuration() {
		// Without a player the range runs from 0 to PLAYBACK_TIME_UNKNOWN.
		return player != null ? player.getBufferedDuration() : new BufferedRange(0, PLAYBACK_TIME_UNKNOWN);
	}

	/**
	 * Obtains the current playback time from player for this instance of PlaybackController
	 *
	 * @return current play time of the item (in milliseconds), 0 when there is no player
	 */
	public final long getCurrentTime() {
		// Obtain provider from player
		return player != null ? player.getCurrentTime() : PLAYBACK_TIME_ZERO;
	}

	/**
	 * Obtains the time viewed for this instance of PlaybackController.
	 *
	 * @return The current viewed time of the item, a relative time locally calculated
	 */
	public final long getViewedTime() {
		return viewedTime;
	}

	/**
	 * Obtains the current to-be-applied playback properties. You should NOT attempt to modify the contents of
	 * the retrieved properties object directly.
	 *
	 * @return The current <code>MediaPlaybackProperties</code> for the PlaybackController for inspection
	 * purposes only
	 */
	public final MediaPlaybackProperties getPlaybackProperties() {
		return playbackProperties;
	}

	/**
	 * Determines whether buffering is currently taking place for this PlaybackController.
	 *
	 * @return <code>true</code> if buffering is occurring, <code>false</code> if no buffering
	 */
	public final boolean isBuffering() {
		// Buffering means the player's buffer is EMPTY. Without a player it is never buffering.
		return player != null && player.getBufferState() == PlayerInterface.BufferState.EMPTY;
	}

	/**
	 * Determines whether a seek is currently in process for this PlaybackController
	 *
	 * @return <code>true</code> if a seek is in process, <code>false</code> if no seek is active
	 */
	public final boolean isSeeking() {
		// False whenever there is no player, even if a seek flag is still set.
		return player != null && (seekPending || player.getSeekingState() == PlayerInterface.SeekingState.ACTIVE);
	}

	/**
	 * Checks whether the media item can be paused.
	 *
	 * @return <code>true</code> if a player is available, <code>false</code> otherwise
	 */
	public final boolean isPausable() {
		// Return result based on player availability
		return (player != null);
	}

	/**
	 * Checks whether the media item can be seeked.
	 *
	 * @return <code>true</code> if a player is available, <code>false</code> otherwise
	 */
	public final boolean isSeekable() {
		// Return result based on player availability
		return (player != null);
	}

	/**
	 * Determines whether the initial playback time is automatically determined from the playback history.
	 *
	 * @return <code>true</code> if the initial playback time is determined automatically, <code>false</code> otherwise
	 * @see PlaybackController#setAutoDetermineInitialPlaybackTime(boolean)
	 * @see PlaybackController#getInitialPlaybackTime()
	 */
	public final boolean getAutoDetermineInitialPlaybackTime() {
		return autoDetermineInitialTime;
	}

	/**
	 * Specifies whether the initial playback time should be automatically determined from the playback history
	 * when preparing (starts from the beginning if there is no history).
	 *
	 * @param autoDetermine <code>true</code> if the initial playback time should be determined automatically,
	 *                      <code>false</code> otherwise
	 * @see PlaybackController#getAutoDetermineInitialPlaybackTime()
	 * @see PlaybackController#getInitialPlaybackTime()
	 */
	public final void setAutoDetermineInitialPlaybackTime(boolean autoDetermine) {
		autoDetermineInitialTime = autoDetermine;
	}

	/**
	 * Obtains the absolute playback time where playing this media item will start.
	 *
	 * @return The absolute time from which the player will start to play the media item (in milliseconds)
	 */
	public final long getInitialPlaybackTime() {
		return playbackProperties.getInitialPlaybackTime();
	}

	/**
	 * Specifies the absolute playback time where playing this media item should start.
	 *
	 * @param ms The absolute time from which the player will start to play the media item (in milliseconds)
	 * @see PlaybackController#getAutoDetermineInitialPlaybackTime()
	 * @see PlaybackController#setAutoDetermineInitialPlaybackTime(boolean)
	 */
	public final void setInitialPlaybackTime(long ms){
		playbackProperties.setInitialPlaybackTime(ms);
	}

	/**
	 * Returns Output Policies for playback.
	 *
	 * @return EnumSet of PlaybackOutputPolicy
	 */
	public final EnumSet<PlaybackOutputPolicy> getOutputPolicy(){
		return playbackProperties.getOutputPolicies();
	}

	/**
	 * Sets Output Policies for playback.
	 * Output Policies are applied to the DRM agent and to the player if available.
	 *
	 * @param outputPolicy EnumSet of PlaybackOutputPolicy
	 * @see PlaybackOutputPolicy
	 */
	public final void setOutputPolicy(EnumSet<PlaybackOutputPolicy> outputPolicy) {
		// The policy is stored first, so it is kept even when neither an agent nor a player exists
		// yet.
		playbackProperties.setOutputPolicies(outputPolicy);

		// Apply output to DRM agent
		PlaybackAgentExtension agent = playbackItem.getPlaybackItemCore().getAgentExtension();
		if (agent != null && agent.isOutputPolicyManagementSupported()) {
			agent.setOutputPolicy(outputPolicy);

            CoreManager.aLog().w("Specified Output Policy: " + outputPolicy +" via DRM Agent");
		}

		// Apply to player if licensing is valid
		if (player != null) {
			// The player returns the policy it could apply, which may differ from the request. The
			// stored policy is replaced with that result; the DRM agent keeps the requested one.
			EnumSet<PlaybackOutputPolicy> actualPolicy = player.setOutputPolicy(outputPolicy);
			if (! actualPolicy.equals(outputPolicy)) {
                CoreManager.aLog().w("Specified Output Policy: " + outputPolicy+
                        " could not be applied due to license violations - applying " + actualPolicy);
				playbackProperties.setOutputPolicies(actualPolicy);
			}
		}
	}

	/**
	 * Returns scheduled cue points set for this instance of PlaybackController
	 *
	 * @return the list of CuePoint
	 * @see CuePoint
	 */
	public final List<CuePoint> getCuePoints() {
		return playbackProperties.getAdCuePoints();
	}

	/**
	 * Schedules cue points for the current PlaybackController instance
	 *
	 * @param cuePoints Specifies a list of cue points to be scheduled for the current playback session
	 * @see CuePoint
	 */
	public final void setCuePoints(List<CuePoint> cuePoints) {
		playbackProperties.setAdCuePoints(cuePoints);
	}

	/**
	 * Specifies properties for Ads for current playback session.
	 *
	 * @param afaProperties an <code>JSONObject</code> with all the additional properties
	 */
	public final void setAdProperties(JSONObject afaProperties) {
		playbackProperties.setAdAttributes(afaProperties);
	}

	/**
	 * Obtain the additional properties for current playback session
	 *
	 * @return the additional properties
	 */
	public final JSONObject getAdProperties() {
		return playbackProperties.getAdAttributes();
	}

	/**
	 * Obtains the active ad session if ad playback is in progress
	 *
	 * @return An object holding information about the active ad being played, null if content playback
	 * is in progress
	 * @see AdSession
	 */
	public final AdSession getActiveAdSession() {
		return adTracker.getActiveAdSession();
	}

	/**
	 * Prepares the PlaybackController to play the media item. The request is executed on the main thread.
	 *
	 * @see PlaybackControllerListener#onStateChanged(com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState)
	 */
	public final void prepare() {
		final PlaybackController controller = this;
		this.handler.post(new PlaybackController$PrepareTask(this, controller));
	}

	/**
	 * Starts playback for this PlaybackController instance.
	 * <p>
	 * Calling this message on a PlaybackController currently in a another state has the following effects:
	 * <p>
	 * <b>NOT RUNNING</b>: the PlaybackController is prepared and playback starts afterwards
	 * <p>
	 * <b>STARTED</b>: the method has no effect.
	 * <p>
	 * <b>FINISHED</b>: playback restarts from the beginning
	 * <p>
	 * <b>PAUSED</b>: playback resumes
	 *
	 * @see PlaybackControllerState
	 */
	public final void play() {
		// Run on handler
		final PlaybackController controller = this;
		this.handler.post(new PlaybackController$PlayTask(this, controller));
	}

	/**
	 * Holds a newly set player at the playhead without playing; its seek completion completes a
	 * preparation (see PlaybackController$PlayerInterfaceListenerImpl.onSeekingStateChanged).
	 */
	final void pausePlayback() {
		seekPending = true;
		player.seek(playheadTime, Long.MAX_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Initiates the start of playback
	 */
	final void resumePlayback() {

		// Look for pending request
		if (authRefreshPending) {
			// A pending authentication refresh replaces playing. Otherwise the first play from
			// PREPARED gives the ad tracker the chance to start a pre-roll instead of the content.
			requestMediaAuthenticationRefresh();

		} else {

			// Handle initial play requests
			if (getState() == PlaybackControllerState.PREPARED && adTracker.initiateAdPreRollCheck(getCurrentTime())) {
				// Ad should start now
			} else {

				// Audit play event
				externalEventManager.moveToPlayingState();

                // Play
				player.play();
			}
		}
	}

	/**
	 * Pauses playback for this PlaybackController instance.
	 * <p>
	 * Calling this message in other than the STARTED or PAUSED state has no effect
	 */
	public final void pause() {
		// Only STARTED and PAUSED reach the player. A pause while PAUSED is passed on again, and
		// every other state is ignored.
		switch (state) {
			case STARTED:
			case PAUSED:{
				if (this.isPausable()) {
					CoreManager.aLog().i("Pause Requested");
	                externalEventManager.moveToPausedState();
					player.pause();
				} else {
					CoreManager.aLog().w("Pause requested on non-pauseable content"); 
				}
			}break;
			default:{
				CoreManager.aLog().i("Pause request from state "+state+" - ignoring"); 
			}break;
		}
	}

	/**
	 * Stops playback for this PlaybackController instance. Listeners are notified with
	 * <code>PlaybackStopReason.REQUESTED</code>.
	 */
	public final void stop() {
        CoreManager.aLog().i("Stop requested from state "+state); 
		stopPlayback(PlaybackStopReason.REQUESTED);
	}

	/**
	 * Abort playback from external influence
	 */
	public final void abortPlayback(final ErrorInfo nativeError) {

		// Build VSTB error info
		VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_EXTERNAL_VIOLATION).
				setErrorDescription("Playback has been aborted due to external violation").
				setInternalError(nativeError).
				build();

		// Handle error
		handleError(errorInfo);
	}

	/**
	 * Initiates a seek operation to the provided time offset position (in millisecond) related to the original media
	 * timeline.
	 *
	 * @param ms A position to seek, in milliseconds
	 */
	public final void seek(long ms){
		seek(ms, Long.MAX_VALUE, Long.MAX_VALUE);
	}

	/**
	 * Initiates a seek operation to the provided time offset position (in millisecond) related to the original media
	 * timeline.
	 *
	 * @param ms A position to seek, in milliseconds
	 */
	public final void seek(long ms, long firstFootprintLatencyLimit, long adjustPlaybackTimeLag) {

		// Validate
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));

		// Check seekable
		if (!isSeekable()) {
			CoreManager.aLog().w("Attempting to seek to " + ms + " on non-seekable content");

		} else {

			// Lower to avoid end of stream time
			if (getDuration() != PLAYBACK_TIME_UNKNOWN && (ms + 5) >= getDuration()) {
				ms = (getDuration() - 5);
			}

			// initiate player seek
			seekPending = true;
			player.seek(ms, firstFootprintLatencyLimit, adjustPlaybackTimeLag);
		}
	}

	/**
	 * Initiates a request for media authentication refresh through the playback manager.
	 *
	 * @throws IllegalStateException if the state is not valid or the VSTB service is not available
	 */
	public final void requestMediaAuthenticationRefresh() throws IllegalStateException {
		// Validate
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));

		// check for null service
		if (serviceConnector == null || !serviceConnector.isConnected()) {
			// No connector exists before the first prepare, so a refresh then throws.
			throw new IllegalStateException("VSTB Service Connector is null or service is not available");
		}

		// Determine if we have a service
		VstbService2 service = serviceConnector.getService();
		if (service == null) {
			throw new IllegalStateException("VSTB Service is null");
		}

		// Get playback manager
		PlaybackManager playbackManager = service.getPlaybackManager();
		if (playbackManager == null) {
			throw new IllegalStateException("Can not request media auth refresh, " + PlaybackManager.class.getSimpleName() + " is null");
		}

		// Request refresh
		playbackManager.requestMediaAuthenticationRefreshForPlaybackController(managerControllerHandler);
        CoreManager.aLog().i("MediaAuthentication Refresh Requested");
	}

	/**
	 * Obtains the playback rate for this PlaybackController instance.
	 * 
	 * @return A floating-point value that represents the playback rate
	 * @see PlaybackController#setPlaybackRate(float rate)
	 */
	public final float getPlaybackRate() {
		return playbackRate;
	}

	/**
	 * Configures the PlaybackController instance with the specified playback rate.
	 * The rate is applied to the player if available.
	 *
	 * @param playbackRate A new playback rate to be assigned to the PlaybackController instance
	 * @see PlaybackController#getPlaybackRate()
	 * @see PlaybackController#isPlaybackRateAdjustmentSupported()
	 */
	public final void setPlaybackRate(float playbackRate){
		this.playbackRate = playbackRate;
		if (player != null) {
			this.player.setPlaybackRate(playbackRate);
		}
	}

	/**
	 * Returns <code>true</code> if playback rate adjustment is supported for this PlaybackController instance.
	 * 
	 * @return <code>true </code> if playback rate adjustment is supported, <code> false</code> otherwise.
	 */
	public final boolean isPlaybackRateAdjustmentSupported(){
		return player != null ? player.isPlaybackRateAdjustmentSupported() : false;
	}

	/**
	 * Obtains the video scaling mode for this PlaybackController instance.
	 *
	 * @return The video scaling mode
	 * @see VideoScalingMode
	 */
	public final VideoScalingMode getScalingMode(){
		return scalingMode;
	}

	/**
	 * Sets the video scaling mode for this PlaybackController.
	 * @param mode The video scaling mode to be used on the provided video format
	 * @see VideoScalingMode
	 */
	public final void setScalingMode(VideoScalingMode mode) {
		this.scalingMode = mode;
		if (player != null) {
			this.player.setScalingMode(mode);
		}
	}

	/**
	 * Obtains the supported video scaling modes from player.
	 *
	 * @return The list of supported video scaling modes, empty if there is no player
	 * @see VideoScalingMode
	 */
	public final List<VideoScalingMode> getSupportedScalingModes(){
		return player != null ? player.getSupportedScalingModes() : Collections.<VideoScalingMode> emptyList();
	}

	/**
	 * Retrieves the buffering timeout of the PlaybackController.
	 *
	 * @return the buffering timeout
	 */
	public final long getBufferTimeout(){
		return playbackProperties.getBufferingTimeout();
	}

	/**
	 * Sets the buffering timeout of the PlaybackController. The initial buffering timeout is set to twice this value.
	 *
	 * @param sec the buffering timeout
	 */
	public final void setBufferTimeout(long sec){
		// The initial buffering timeout is twice the steady one. For example, 10 gives an initial
		// value of 20 and a steady value of 10. The player receives only the steady value.
		playbackProperties.setInitialBufferTimeout(sec * 2);//set bigger initial buffering timeout.
		playbackProperties.setBufferTimeout(sec);
		if(player != null){
			player.setBufferingTimeout(sec);
		}
	}

	/**
	 * Retrieves the amount of data buffered by the PlaybackController before transition to media playback.
	 *
	 * @return the initial required buffer duration
	 */
	public final long getRequiredBufferDuration() {
		return playbackProperties.getInitialRequiredBufferDuration();
	}

	/**
	 * Sets the amount of data buffered by the PlaybackController before transition to media playback,
	 * initially and after a buffering event.
	 *
	 * @param sec the required buffer duration
	 */
	public final void setRequiredBufferDuration(long sec) {
		// The same value applies both before first playback and after each later buffering event.
		playbackProperties.setInitialRequiredBufferDuration(sec);
		playbackProperties.setRequiredBufferDuration(sec);
	}

	/**
	 * Returns whether bitrate capping is supported by the player or the DRM agent.
	 *
	 * @return True for bitrate capping.
	 */
	public final boolean isBitrateCappingSupported() {
		boolean supported = false;

		if (player != null) {
			// The player is asked first; the agent decides only when the player does not support
			// capping.
			supported = player.isBitrateCappingSupported();
		}

		// Ask the agent
		if (! supported) {
			PlaybackAgentExtension agent = playbackItem.getPlaybackItemCore().getAgentExtension();
			if (agent != null) {
				supported = agent.isBitrateCappingSupported();
			}
		}

		return supported;
	}

	/**
	 * Applies the specified bitrate cap/range to the current PlaybackController instance.
	 *
	 * @param minBitratePolicyInKbits establishes a minimum bitrate specifies the lowest bitrate at which media samples should be played.
	 * @param maxBitratePolicyInKbits establishes a maximum bitrate to specify the highest bitrate at which media samples should be played.
	 */
	public final void setBitrateThreshold(int minBitratePolicyInKbits, int maxBitratePolicyInKbits) {
		playbackProperties.setMinBitrate(minBitratePolicyInKbits);
		playbackProperties.setMaxBitrate(maxBitratePolicyInKbits);

		// Apply to player
		boolean handled = false;
		// The player takes the cap when it supports it. The agent is used only if the player did
		// not.
		if (player != null && player.isBitrateCappingSupported()) {

			// Apply the policy
			playbackProperties.getMinBitrate();
			playbackProperties.getMaxBitrate();
            handled = true;
            player.setBitrateThreshold(minBitratePolicyInKbits, maxBitratePolicyInKbits);
		}

		// Ask agent
		PlaybackAgentExtension agent = playbackItem.getPlaybackItemCore().getAgentExtension();
		if (!handled && agent != null && agent.isBitrateCappingSupported()) {

			// Apply the policy
			playbackProperties.getMinBitrate();
			playbackProperties.getMaxBitrate();
            agent.setBitrateThreshold(playbackProperties.getMinBitrate(), playbackProperties.getMaxBitrate());
        }
	}

    /**
     * @return VisualTextStyleSelector
     */
    public final VisualTextStyleSelector getVisualTextStyleSelector() {
        return this.visualTextStyleSelector;
    }

	/**
	 * Specifies the closed caption track to be turned on.
	 *
	 * @param track Pass a pointer to a valid ClosedCaptionTrack object
	 * @see PlaybackController#getAvailableClosedCaptionTracks()
	 */
	public final void setClosedCaptionTrack(ClosedCaptionTrack track) {
		// Each track and mute call throws IllegalStateException unless the state is PREPARED,
		// STARTED, PAUSED or FINISHED.
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		player.setClosedCaptionTrack(track);
	}

	/**
	 * Specifies closed caption track currently turned on.
	 *
	 * @see PlaybackController#setClosedCaptionTrack(ClosedCaptionTrack track)
	 */
	public final ClosedCaptionTrack getClosedCaptionTrack() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.getClosedCaptionTrack();
	}

	/**
	 * Retrieves all available closed caption tracks
	 *
	 * @return List with all available ClosedCaptionTracks
	 * @see PlaybackController#setClosedCaptionTrack(ClosedCaptionTrack track)
	 */
	public final List<ClosedCaptionTrack> getAvailableClosedCaptionTracks() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.getAvailableClosedCaptionTracks();
	}

	/**
	 * Specifies the subtitle track to be turned on
	 *
	 * @param track Pass a pointer to a valid SubtitleTrack object
	 * @see PlaybackController#getAvailableSubtitleTracks()
	 */
	public final void setSubtitleTrack(SubtitleTrack track) {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		player.setSubtitleTrack(track);
	}

	/**
	 * Specifies subtitle track currently turned on
	 *
	 * @see PlaybackController#setSubtitleTrack(SubtitleTrack track)
	 */
	public final SubtitleTrack getSubtitleTrack() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.getSubtitleTrack();
	}

	/**
	 * Retrieves all available subtitle tracks
	 *
	 * @return List with all available subtitle tracks
	 * @see PlaybackController#setSubtitleTrack(SubtitleTrack track)
	 */
	public final List<SubtitleTrack> getAvailableSubtitleTracks() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.getAvailableSubtitleTracks();
	}

	/**
	 * Specifies the audio track to be turned on
	 *
	 * @param track Pass a pointer to a valid AudioTrack object
	 * @see PlaybackController#getAvailableAudioTracks()
	 */
	public final void setAudioTrack(AudioTrack track) {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		player.setAudioTrack(track);
	}

	/**
	 * Specifies audio track currently turned on
	 */
	public final AudioTrack getAudioTrack() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.getAudioTrack();
	}

	/**
	 * Retrieves all available audio tracks
	 *
	 * @return List with all available audio tracks
	 * @see PlaybackController#setAudioTrack(AudioTrack track)
	 */
	public final List<AudioTrack> getAvailableAudioTracks() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.getAvailableAudioTracks();
	}

	/**
	 * Returns mute status
	 *
	 * @return true : Mute in progress, otherwise false is returned
	 * @see PlaybackController#setMuted(boolean muted)
	 */
	public final boolean isMuted() {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		return player.isMuted();
	}

	/**
	 * Sets the playback muting state
	 *
	 * @param muted true: To invoke Mute on playback
	 * @see PlaybackController#isMuted()
	 */
	public final void setMuted(boolean muted) {
		checkState(EnumSet.of(PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED, PlaybackControllerState.PAUSED, PlaybackControllerState.FINISHED));
		player.setMuted(muted);
	}

	/**
	 * Sets a list of custom metadata tag names to be passed to the player.
	 *
	 * @param customTagNames A list of custom metadata tag names
	 */
	public final void setCustomMetaDataTagNames(List<String> customTagNames) {
		playbackProperties.setCustomMetaDataTagNames(customTagNames);
		if (player != null) {
			player.setCustomMetaDataTagNames(customTagNames);
		}
	}

	/**
	 * Installs the background task with the PlaybackController instance at the specified interval.
	 *
	 * @param installedTask a PlaybackBackgroundTask to install in the PlaybackController's task list.
     * @param intervalInMs Specifies the task interval in milliseconds.
     */
	public final void installBackgroundTask(AbstractPlaybackBackgroundTask installedTask, long intervalInMs) {
		taskManager.installBackgroundTask(installedTask, intervalInMs, TimeUnit.MILLISECONDS);
	}

	/**
	 * Updates the time interval of an existing installed background task.
	 * @param installedTask - A PlaybackBackgroundTask previously added through #installBackgroundTask
	 * @param interval - interval counts to execute in time unit
	 * @param timeUnit - time unit to use for the interval
	 */
	public final void updateBackgroundTask(AbstractPlaybackBackgroundTask installedTask, long interval, TimeUnit timeUnit) {
		taskManager.updateBackgroundTask(installedTask, interval, timeUnit);
	}

	/**
	 * Removes a previously installed PlaybackBackgroundTask from the PlaybackController's list of background tasks.
	 *
	 * @param installedTask A PlaybackBackgroundTask to be removed from the PlaybackController's list of background tasks.
	 */
	public final void removeBackgroundTask(AbstractPlaybackBackgroundTask installedTask) {
		taskManager.removeBackgroundTask(installedTask);
	}

	/**
	 * Invokes the background task with the PlaybackController instance.
	 *
	 * @param runnableTask - A PlaybackBackgroundTask to execute in the PlaybackController's background task manager.
	 */
	public final void invokeBackgroundTask(AbstractPlaybackBackgroundTask runnableTask) {
		taskManager.invokeBackgroundTask(runnableTask);
	}

	/**
	 * Checks state of playback controller.
	 * If the current state is not one of the valid states, an IllegalStateException is thrown
	 *
	 * @param validStates the states in which the operation is allowed
	 * @throws IllegalStateException if the current state is not valid
	 */
	private void checkState(EnumSet<PlaybackControllerState> validStates) throws IllegalStateException {

		// Check state and throw if not matching
		if (!validStates.contains(state)) {
			throw new IllegalStateException("PlaybackController state is " + state + " while expected states were " + validStates);
		}
	}

	/**
	 * Switches current PlaybackController's state
	 *
	 * @param newState A value from <code>State</code> enumeration
	 * @see PlaybackControllerState
	 */
	final void setState(PlaybackControllerState newState) {

		// Set playback state
		externalEventManager.updateMediaSessionPlaybackState(newState);

		// A finished playback does not go back to paused
		if (newState == PlaybackControllerState.PAUSED && state == PlaybackControllerState.FINISHED) {
			// FINISHED never goes back to PAUSED, so a pause reported after the end keeps the
			// finished state.
			return;
		}

		PlaybackControllerState previousState = state;
		// Setting the same state again notifies no listener, but the telemetry switch below still
		// runs. A repeated PREPARING therefore logs prepare_begin again.
		if (newState == state) {
			CoreManager.aLog().w("[State] Attempted to switch player state to " + newState + " - already in state");
		} else {

			// Audit transition
			new StringBuilder("[State] Switching player state from ").append(state).append(" to ").append(newState);

			// Set state and notify listeners
			state = newState;
			listenerModel.onStateChanged(newState);
		}

		// Start telemetry if starting
		switch (state) {

			// Begin prepare event
			case PREPARING: {
				statisticLogger.logStatisticEvent("vstb_event_playback_controller_prepare_begin", PERF_EVENT, (ErrorInfo) null);
			} break;

			// End prepare event
			case PREPARED: {
				statisticLogger.logStatisticEvent("vstb_event_playback_controller_prepare_complete", PERF_EVENT, (ErrorInfo) null);
			} break;

			// Handle start
			case STARTED: {
                //only log the stated event if we just transitioned from an PREPARED to STARTED
                if(previousState==PlaybackControllerState.PREPARED) {
                    statisticLogger.logStatisticEvent("vstb_event_playback_controller_started", PERF_EVENT, (ErrorInfo) null);
                }
			} break;
		}
	}

	/**
	 * Stops playback for this PlaybackController instance.
	 *
	 * @param mspPlaybackStopReason the stop reason reported to the listeners
	 */
	final void stopPlayback(PlaybackStopReason mspPlaybackStopReason) {
        // The time is captured before any shutdown work is posted, so listeners get the position
        // at the moment of the stop request.
        long playbackTime = getCurrentTime();

		// Clear restart indicator
        restartPending = false;

		// Audit end of preparation
		if (getState() == PlaybackControllerState.PREPARING){
			// A stop during PREPARING still closes the prepare telemetry with a prepare_complete
			// event.
			statisticLogger.logStatisticEvent("vstb_event_playback_controller_prepare_complete", PERF_EVENT, (ErrorInfo) null);
		}

		// No longer need to listen for playback events
		handler.post(new PlaybackController$ShutdownPlayerTask(this, this));

        // Notify our listeners that playback has stopped
        handler.post(new PlaybackController$ClearSurfaceTask(this, this));
        // playbackStopped is shared with handleError, so each run reports either onPlaybackStopped
        // or onError, never both. It is cleared only by performPrepare or resetPlaybackStatistics.
        if (! playbackStopped) {
            playbackStopped = true;
            listenerModel.onPlaybackStopped(mspPlaybackStopReason, playbackTime);
        }
	}

	/**
	 * Handles the specified error
	 *
	 * @param errorInfo the error to report to the listeners
	 */
	private void handleError(ErrorInfo errorInfo) {

		// Save a bookmark
		saveBookmark(true);

		// Clear restart indicator on error
		if (restartPending && errorInfo != null) {
			restartPending = false;
		}

		// Audit prepare failure
		if (getState() == PlaybackControllerState.PREPARING){
			statisticLogger.logStatisticEvent("vstb_event_playback_controller_prepare_failed", PERF_EVENT, errorInfo);
		}

		// No longer need to listen for playback events
		handler.post(new PlaybackController$ShutdownPlayerTask(this, this));

		// Notify listener if we have not done so yet
		if (! playbackStopped) {
			playbackStopped = true;
			// Reported only if no stop or error has been reported in this run.
			listenerModel.onError(errorInfo);
		}
	}

	/**
	 * Saves a playback bookmark. This is a best effort storage and does not carry any specific guarantees
	 * @param isFinalTime <code>true</code> to save the bookmark whenever a player exists, otherwise it is saved depending on the state
	 */
	final void saveBookmark(boolean isFinalTime) {

		// Check state to see if we should persist
		if (! isFinalTime) {
			// Without a final-time request, a bookmark is saved only while STARTED, PAUSED or
			// FINISHED, or while PREPARING with a restart pending. NOT_RUNNING and PREPARED never
			// save.
			switch (getState()) {

				case PREPARING: {

					// Playback is restarting while preparing
					if (restartPending) {
						isFinalTime = true;
					}
				} break;

				case PAUSED:
				case FINISHED:
				case STARTED: {
					isFinalTime = true;
				} break;
			}

			// Handle case where no player exists
			if (player == null) {
				// Without a player no position or duration is known, so a non-final request never
				// saves.
				isFinalTime = false;
			}
		}

		// Check for persistence
		if (isFinalTime && player != null) {

			// Set favorite time
			long favoriteTime = playheadTime - TimeUnit.SECONDS.toMillis(5);
			// The bookmark is set 5 seconds before the playhead and never below zero. For example,
			// a playhead of 65000 gives 60000, and a playhead of 3000 gives 0.
			if (favoriteTime < 0) {
				favoriteTime = PlaybackController.PLAYBACK_TIME_ZERO;
			}
			long duration = getDuration();

			// Determine if content should be marked as watched
			LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
			boolean markAsWatched = false;
			Long asWatchedTime = configuration.getRuntimeParameterLong(LibraryConfiguration.RuntimeKey.PLAYBACK_HISTORY_SECONDS_AS_WATCHED);
			if(asWatchedTime != null){
				// Content counts as watched when the remaining time is within the configured
				// seconds. For example, a duration of 3600000, a playhead of 3540000 and a setting
				// of 120 leave 60000 ≤ 120000, so it is marked watched. A value of zero or less
				// disables this rule.
				if(asWatchedTime>0 && (duration - playheadTime) <= TimeUnit.SECONDS.toMillis(asWatchedTime)){
                    CoreManager.aLog().i("Updating Content as having been watched");
					markAsWatched = true;
				}
			}
			if (! markAsWatched){
				double asWatchedPercentage = Double.parseDouble(configuration.getRuntimeParameterString(LibraryConfiguration.RuntimeKey.PLAYBACK_HISTORY_PERCENTAGE_AS_WATCHED));
				double asWatchedPercentageConstraint = Double.MIN_NORMAL;

				// Percentage rule, used only when the seconds rule did not apply. For example, a
				// setting of 90 with a playhead of 3300000 of 3600000 gives 91.7%, so it is marked
				// watched. A setting that is not above Double.MIN_NORMAL, such as 0, disables this
				// rule.
				if(asWatchedPercentage>asWatchedPercentageConstraint && ((double)playheadTime/(double)duration*100.0)>=asWatchedPercentage){
					markAsWatched = true;
				}
			}

			// Take ad playback into account
			AdSession activeAdSession = getActiveAdSession();
			long resumeTime = favoriteTime;
			if (activeAdSession != null) {
				// During an ad, the bookmark points at the start of the session's first cue point,
				// and the resume time is the content position the ad session will return to. This
				// expects the session to hold at least one cue point.
				favoriteTime = activeAdSession.getCuePoints().get(0).getStartTime();
				resumeTime = activeAdSession.getContentResumeTime();
			}

			// Write bookmark
			PlaybackCacheStore store = new PlaybackCacheStore();
			PlaybackHistoryRecord previousHistory = store.getHistoryRecord(playbackItem);
			// The previous record is passed in so the new record can build on the stored history.
			store.saveHistoryRecord(playbackItem, new DefaultPlaybackHistoryRecord(previousHistory, playbackItem, favoriteTime, resumeTime, getDuration(), markAsWatched));

            CoreManager.aLog().i("Updating Bookmarked time: "+resumeTime);
		}
	}

	/**
	 * Forces the transition to PlaybackControllerState.FINISHED.
	 */
	public final void finishPlayback() {
		setState(PlaybackControllerState.FINISHED);
	}

	@Override
	public final String toString() {
		return "PlaybackController{" + "mPlaybackItem=" + playbackItem + ", mState=" + state + '}';
	}

	/**
	 * Prepares the playback: validates the library state, location and network policies,
	 * then binds to the VSTB service.
	 */
	static void performPrepare(PlaybackController controller) {
		if (LibraryManager.getInstance().getState() != State.Associated) {
			VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE)
					.setErrorDescription("Unable to prepare player when the library isnt started. Library state is "
					+ LibraryManager.getInstance().getState().toString()).build();
			CoreManager.aLog().e("Failed to prepare player due to " + errorInfo.toString());
			controller.handleError(errorInfo);
		} else {
			switch (controller.state) {
				case NOT_RUNNING:
					// Only NOT_RUNNING prepares directly. A second prepare while PREPARING is
					// ignored, and any other state is stopped first with PREPARING_NEW_PLAYER.
					break;
				case PREPARING:
					CoreManager.aLog().w("Calling prepare on player when already preparing");
					return;
				default:
					CoreManager.aLog().w("Calling prepare on player when in state " + controller.state + " - stopping first");
					controller.stopPlayback(PlaybackStopReason.PREPARING_NEW_PLAYER);
					controller.prepare();
					return;
			}

			// Reset flags
			controller.playbackStopped = false;
			controller.playbackEnded = false;
			controller.authRefreshPending = false;

			// Determine initial playback time from history
			if (controller.autoDetermineInitialTime) {
				PlaybackHistoryRecord record = new PlaybackCacheStore().getHistoryRecord(controller.playbackItem);
				if (record == null) {
					controller.setInitialPlaybackTime(0);
				} else {
					// With automatic initial time, a missing history record starts at 0. The ad
					// tracker receives the record even when it is null.
					controller.setInitialPlaybackTime(record.getResumeTime());
				}
				controller.adTracker.loadHistoryRecord(record);
			}

			ErrorInfo locationError = LocationServiceChecker.check(controller.playbackItem);
			// The location check runs before any network check, so a location error wins.
			if (locationError != null) {
				controller.handleError(locationError);
			} else {
				new StringBuilder("Requesting Player From Playback Manager for ").append(controller);
				// Without any network, only local file system media may continue.
				if (CoreManager.aNetworkManager().getNetworkStatus() == NetworkStatus.NO_NETWORK_ACCESS
						&& controller.playbackItem.getMediaSource() != MediaSource.LOCAL_FILE_SYSTEM) {
					controller.handleError(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_NETWORK_ERROR)
							.setErrorDescription("Attempting to prepare without network being available")
							.setInternalError(new NetworkErrorInfo.Builder(NetworkErrorCode.UNAVAILABLE_ERROR)
							.setErrorDescription("Network is currently not available.").build()).build());
				} else {
					NetworkStatus networkStatus = LibraryManager.getInstance().getNetworkManager().getNetworkStatus();
					boolean allowPlaybackOverNetwork = true;
					PlaybackItem playbackItem = controller.getPlaybackItem();

					// Check the network policy
					if (controller.getState() == PlaybackControllerState.NOT_RUNNING
							|| controller.getState() == PlaybackControllerState.PREPARING
							|| controller.lastNetworkStatus != networkStatus) {
						allowPlaybackOverNetwork = controller.refreshActionSelector.allowPlaybackOverNetwork(playbackItem, networkStatus);
						new StringBuilder("Checking if user can playback ").append(playbackItem)
								.append(" over network + ").append(networkStatus.toString())
								.append(" and the result is: ").append(allowPlaybackOverNetwork);
					}

					String description;
					if (controller.getState() != PlaybackControllerState.NOT_RUNNING
							&& controller.getState() != PlaybackControllerState.PREPARING) {
						description = "While trying to play, the network has been changed and playback is not allowed on this network (Network Status = "
								+ networkStatus.toString() + ")";
					} else {
						description = "Unable to play on this network (Network Status = " + networkStatus.toString() + ")";
					}

					ErrorInfo networkError;
					if (!allowPlaybackOverNetwork) {
						if (networkStatus == NetworkStatus.WIFI_NETWORK_ACCESS) {
							networkError = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_WIFI)
									.setErrorDescription(description).build();
						} else if (networkStatus == NetworkStatus.CELL_NETWORK_ACCESS) {
							networkError = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_POLICY_VIOLATION_CELLULAR)
									.setErrorDescription(description).build();
						} else if (networkStatus == NetworkStatus.NO_NETWORK_ACCESS) {
							networkError = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_NETWORK_ERROR)
									.setErrorDescription("Network is currently not available.")
									.setInternalError(new NetworkErrorInfo.Builder(NetworkErrorCode.UNAVAILABLE_ERROR)
									.setErrorDescription("Network is currently not available.").build()).build();
						} else {
							networkError = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
									.setErrorDescription("While trying to play, the network has been changed and playback is not allowed in this network which is unknown")
									.build();
						}
					} else {
						networkError = null;
					}

					if (networkError != null) {
						controller.handleError(networkError);
					} else {
						// The state is set to PREPARING before binding, so a bind failure goes
						// through handleError while PREPARING and logs prepare_failed.
						controller.lastPreparingNetworkStatus = CoreManager.aNetworkManager().getNetworkStatus();
						controller.setState(PlaybackControllerState.PREPARING);

						// Bind to the VSTB service
						controller.serviceConnector = InstanceCache.getInstance(new PlaybackController$VstbServiceConnectionListenerImpl(controller));
						// On a failed bind the error path takes over; the connector stays
						// assigned.
						if (!controller.serviceConnector.bind()) {
							CoreManager.aLog().e("Failed to bind to service");
							controller.handleError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
									.setErrorDescription("Failed to bind VSTB Service.").build());
						}
					}
				}
			}
		}
	}

	/**
	 * Executes the given refresh action.
	 */
	static void performRefreshAction(PlaybackController controller, PlaybackRefreshAction action) {
		switch (action) {
			case PAUSE:
				controller.pause();
				break;
			case STOP:
				controller.stopPlayback(PlaybackStopReason.REFRESH_ACTION_REQUEST);
				break;
			case SILENT_AUTHENTICATION_REFRESH:
				controller.requestMediaAuthenticationRefresh();
				break;
			case ACTIVE_AUTHENTICATION_REFRESH: {
				// The restart flag is cleared so the posted shutdown releases everything, and
				// prepare() posts to the same handler afterwards. A Handler runs posts in the
				// order they were made.
				controller.restartPending = false;
				controller.handler.post(new PlaybackController$ShutdownPlayerTask(controller, controller));
				controller.prepare();
			} break;
			case PAUSE_ACTIVE_AUTHENTICATION_REFRESH_ON_RESUME:
				controller.pause();
				// Pauses now; the next play request asks for an authentication refresh instead of
				// resuming.
				controller.authRefreshPending = true;
				break;
			case PAUSE_HIDDEN_AUTHENTICATION_REFRESH:
				controller.pause();
				// requestMediaAuthenticationRefresh throws IllegalStateException outside PREPARED,
				// STARTED, PAUSED or FINISHED, or when the service is unavailable.
				controller.requestMediaAuthenticationRefresh();
				break;
			default:
				break;
		}
	}
}

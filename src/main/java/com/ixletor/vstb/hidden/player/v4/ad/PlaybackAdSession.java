package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.exposed.player.model.ad.AdPlacement;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.model.ad.AdSession$ManagementMode;
import com.ixletor.vstb.exposed.player.model.ad.AdSession$Listener;
import com.ixletor.vstb.exposed.player.model.ad.AdSessionListenerModel;
import com.ixletor.vstb.exposed.player.model.ad.AdType;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.model.ad.CuePointHelper;
import com.ixletor.vstb.hidden.player.v4.ad.handler.BaseAdCuePointHandler;
import com.ixletor.vstb.hidden.player.v4.ad.handler.DynamicAdCuePointHandler;
import com.ixletor.vstb.hidden.player.v4.ad.handler.StitchedAdCuePointHandler;
import com.ixletor.vstb.hidden.player.v4.ad.handler.UnmanagedAdCuePointHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * {@link AdSession} that runs the cue points of an ad break one after another
 * for a playback session.
 *
 */
public class PlaybackAdSession implements AdSession {

	// Extra property keys

	public static final String AD_VIDEO_RANDOM_ID_KEY = null;

	public static final String AD_DISABLE_COUNTDOWN_KEY = null;

	public static final String AD_EXTENDED_ATTRIBUTES_KEY = null;

	// Encoded string table read by decodeString
	static final byte[] encodedTable = {70, -24, 36, -126, 31, -72, 47, 14, 10, -4, -14, 2, -5, -82, 29, 29, 9, -1, -2, -19, -5,
			-1, -18, 15, -9, -3, 6, -33, 11, 9, -14, 7, -6, -40, 23, 29, 9, -1, -2, -15, 1, -11, -75, 29, 31, -72, 47,
			14, 10, -4, -14, 2, -5, 29, -23, 13, -2, -15, 1, -11, -75, 29, 31, -72, 47, 14, 10, -4, -14, 2, -5, 29, -23,
			13, -2, -15, 1, -11, -75, 29, 30, 13, -15, 9, -21, -73, 31, 46, -20, -25, 27, -10, 1, 2, 31, 1, -9, 6, -15,
			-3, 1, -11, -75, 29, 30, 13, -15, 9, -21, -73, 31, 46, -20, -25, 27, -10, 1, 2, -1, -36, 33, 6, -22, -3, 6,
			-11, -38, 40, 2, -11, 2, -20, 7, 4, -13, 15, -8, -19, 5, -14, -3, -5, -39, 47, -4, -6, -13, -11, 15, -5,
			-19, 10, 20, -6, 3, -4, -11, 1, -11, -75, 29, 30, 13, -15, 9, -21, -73, 31, 46, -20, -25, 27, -10, 1, 2, -1,
			14, -25, 9, -15, -2, -40, 31, -21, 14, 10, -4, -14, 2, -5, -82, 75, -5, -82, 61, -3, 9, -1, -2, -19, -5,
			-72, 79, -18, 10, -4, -14, 2, -5, -70, -16, 83, -18, -1, -4, -80, 63, 8, -6, -1, -8, -11, 11, -19, -73, 61,
			-3, 9, -1, -2, -15, 1, -11, 31, -72, 47, 14, 10, -4, -14, 2, -5, -82, 31, 40, -6, -1, -8, -11, 11, -19, -5,
			31, -72, 47, 14, 10, -4, -14, 2, -5, -82, 47, 29, -23, 13, -2, -15, 1, -11, -75, 69, 1, -82, 73, -2, -15,
			-3, -47, -30};

	/**
	 * The caller's list, returned as is by getCuePoints. Sequencing works on the separate
	 * pendingCuePoints copy.
	 */
	private final List<CuePoint> cuePoints;
	private final JSONObject attributes;
	final AdPlacement placement;
	final AdContentPlayerInterface contentPlayer;
	final PlaybackAdSessionListener listener;

	/**
	 * Read again on every startNextCuePoint, so a change applies from the next cue point. It picks
	 * each cue point's handler and whether the content player is paused and resumed.
	 */
	private AdSession$ManagementMode managementMode;

	private final List<CuePoint> pendingCuePoints;
	/**
	 * Null between cue points. The posted tasks test it to choose between acting on a handler and
	 * moving the session on.
	 */
	BaseAdCuePointHandler activeHandler;

	/**
	 * Only completedCuePoints go into the cue point history when the session ends. Aborted cue
	 * points are kept here only.
	 */
	final List<CuePoint> completedCuePoints = new ArrayList<CuePoint>();
	final List<CuePoint> abortedCuePoints = new ArrayList<CuePoint>();
	/**
	 * Once set, the next startNextCuePoint ends the session instead of starting another cue point.
	 * Nothing here clears it.
	 */
	boolean abortRequested;
	AdSessionListenerModel listenerModel = new AdSessionListenerModel();

	/**
	 * Zero means no progress has been seen for the current cue point. The next progress report
	 * then only sets the baseline.
	 */
	long lastProgressTime;

	private final int progressIntervalSeconds = 15;

	/**
	 * Position handed to play() when a non-POST break ends in AUTOMATIC or MANAGED_STITCHED_ONLY
	 * mode. Stays 0 unless set.
	 */
	private long contentResumeTime;

	/**
	 * A serial pool, so posted tasks run one at a time in posting order. Session state is read and
	 * written there without locks.
	 */
	SerialThreadPool threadPool;

	public PlaybackAdSession(AdContentPlayerInterface contentPlayer, List<CuePoint> cuePoints, JSONObject attributes, AdPlacement placement, PlaybackAdSessionListener listener) {

		this.listener = listener;

		this.cuePoints = cuePoints;

		// An empty object stands in for null so the opt* getters below return their defaults
		// instead of throwing.
		this.attributes = (attributes == null) ? new JSONObject() : attributes;

		// Copying means consuming cue points never changes the caller's list. A null cuePoints
		// list throws NullPointerException here.
		this.pendingCuePoints = new ArrayList<CuePoint>(cuePoints);
		this.activeHandler = null;

		this.placement = placement;
		this.contentPlayer = contentPlayer;
		this.contentResumeTime = 0;

		this.managementMode = AdSession$ManagementMode.AUTOMATIC;

		threadPool = CoreManager.aCore().newSerialThreadPool();
		abortRequested = false;

	}

	@Override
	public AdSession$ManagementMode getManagementMode() {
		return managementMode;
	}

	@Override
	public void setManagementMode(AdSession$ManagementMode newMode){
		this.managementMode = newMode;
	}

	@Override
	public AdPlacement getAdSessionPlacement() {
		return placement;
	}

	@Override
	public List<CuePoint> getCuePoints() {
		return this.cuePoints;
	}

	@Override
	public void addListener(AdSession$Listener listener){
		listenerModel.addListener(listener);
	}

	@Override
	public void removeListener(AdSession$Listener listener){
		listenerModel.removeListener(listener);
	}

	@Override
	public long getAdRandomID() {
		byte valueArg = encodedTable[133];
		byte lengthArg = (byte) (valueArg - 4);
		// Yields 0 when the attribute is absent or not a number.
		return attributes.optLong(decodeString(valueArg, lengthArg, (short) (lengthArg | 0xe7)), 0L);
	}

	@Override
	public boolean getAdCountdownDisabled() {
		// Yields false when the attribute is absent.
		return attributes.optBoolean(decodeString(encodedTable[133], encodedTable[154], (short) 134), false);
	}

    @Override
    public JSONObject getAdAttributes() {
        return attributes;
    }

	@Override
	public JSONObject getAdExtendedAttributes() {
		// Yields null when the attribute is absent or not a JSON object.
		return attributes.optJSONObject(decodeString((byte) (encodedTable[40] - 1), encodedTable[154], (short) 117));
	}

	@Override
	public long getContentResumeTime() {
		return this.contentResumeTime;
	}

	@Override
	public void setContentResumeTime(long newResumeTime) {
		this.contentResumeTime = newResumeTime;
	}

	@Override
	public void startActiveCuePoint() {
		decodeString((byte) -encodedTable[22], encodedTable[16], (short) 181);

		// Runs later on the pool. With no active handler the IllegalStateException is thrown
		// there, not to this caller.
		threadPool.post(new PlaybackAdSession$1(this));
	}

	@Override
	public void finishActiveCuePoint() {
		byte valueArg = encodedTable[4];
		byte lengthArg = encodedTable[8];
		decodeString(valueArg, lengthArg, (short) (lengthArg | 0x94));

		threadPool.post(new PlaybackAdSession$2(this));
	}

	@Override
	public void skipActiveCuePoint() {
		decodeString((byte) -encodedTable[22], encodedTable[16], (short) 100);

		// With a handler active, its abort comes back through onCuePointAborted, which moves on.
		// Without one, the next cue point starts directly.
		threadPool.post(new PlaybackAdSession$3(this));
	}

	protected void startSession() {
		byte valueArg = (byte) -encodedTable[22];
		byte lengthArg = encodedTable[133];
		decodeString(valueArg, lengthArg, (short) (lengthArg | 0xc3));

		threadPool.post(new PlaybackAdSession$4(this));
	}

	@Override
	public void abortSession() {
		decodeString(encodedTable[2], encodedTable[133], (short) 217);

		threadPool.post(new PlaybackAdSession$5(this));
	}

	@Override
	public void notifyAdPlaybackProgress(long currentAdPlaybackTime) {
		// Create a weak reference to ourselves
		WeakReference<PlaybackAdSession> selfRef = new WeakReference<PlaybackAdSession>(this);

		threadPool.submit(new PlaybackAdSession$6(this, selfRef, currentAdPlaybackTime));
	}

	/**
	 * Must run on the pool thread. Takes the head of the pending list, or ends the session when it
	 * is empty or an abort was requested.
	 */
	final void startNextCuePoint(){

		if (abortRequested) {
			byte valueArg = encodedTable[133];
			decodeString(valueArg, (byte) (valueArg | 0x28), (short) 77);
			notifySessionAborted();
		}
		else {

			// An empty list gives null, which leads to the session-completed branch below.
			CuePoint cuePoint = (pendingCuePoints.size() <= 0) ? null : pendingCuePoints.get(0);
			if (cuePoint != null) {
				pendingCuePoints.remove(cuePoint);
			}

			// Restarts the progress throttle for the cue point about to begin.
			lastProgressTime = 0;

			if (cuePoint != null) {
				BaseAdCuePointHandler handler = null;

					// AUTOMATIC manages both ad types. MANAGED_STITCHED_ONLY hands dynamic ads to
					// the unmanaged handler. OFF manages none. A null mode throws
					// NullPointerException at this switch.
					switch (getManagementMode()){
						case AUTOMATIC:
							if (cuePoint.getType() == AdType.DYNAMIC) {
								handler = new DynamicAdCuePointHandler(cuePoint, contentPlayer);
							}
							else {
								handler = new StitchedAdCuePointHandler(cuePoint, contentPlayer);
							}
							break;
						case MANAGED_STITCHED_ONLY:
							if ((cuePoint.getType() == AdType.DYNAMIC)) {
								handler = new UnmanagedAdCuePointHandler(cuePoint, contentPlayer);
							}
							else {
								handler = new StitchedAdCuePointHandler(cuePoint, contentPlayer);
							}
							break;
						case OFF:
							handler = new UnmanagedAdCuePointHandler(cuePoint, contentPlayer);
							break;
					}

				// A new listener per handler, so each cue point starts with startedFlag true. It
				// holds the session only weakly.
				handler.setListener(new PlaybackAdSession$CuePointHandlerListenerImpl(new WeakReference<PlaybackAdSession>(this)));

				activeHandler = handler;
				// Only prepares the handler. Playback of the cue point begins when
				// startActiveCuePoint is called.
				activeHandler.initiateHandler();
			}
			else {
				activeHandler = null;

			    decodeString(encodedTable[2], encodedTable[138], (short) -encodedTable[19]);

			    // Only completed cue points are recorded. Aborted and failed ones are left out.
			    CuePointHelper.storeCuePointHistory(completedCuePoints, contentPlayer.getPlaybackItem(), null);

				// POST breaks never resume content, and OFF mode leaves the player untouched.
				// Either way, resuming is up to the caller.
				if (placement != AdPlacement.POST) {
					switch (getManagementMode()){
						case AUTOMATIC:
							contentPlayer.play(getContentResumeTime());
							contentPlayer.showContent();
							break;
						case MANAGED_STITCHED_ONLY:
							contentPlayer.play(getContentResumeTime());
							contentPlayer.showContent();
							break;
					}
				}

				if (listener != null) {
					listener.onAdSessionCompleted();
				}
			}
		}
	}

	/**
	 * Same content-resume rules as normal completion, but no cue point history is stored.
	 */
	final void notifySessionAborted() {
	    decodeString(encodedTable[2], encodedTable[154], (short) 248);

	    if (placement != AdPlacement.POST) {
			switch (getManagementMode()){
				case AUTOMATIC:
					contentPlayer.play(getContentResumeTime());
					contentPlayer.showContent();
					break;
				case MANAGED_STITCHED_ONLY:
					contentPlayer.play(getContentResumeTime());
					contentPlayer.showContent();
					break;
			}
		}

		if (listener != null) {
			listener.onAdSessionAborted();
		}
	}

	/**
	 * Builds a string of lengthOffset + 15 characters, e.g. lengthOffset 3 gives 18. The first
	 * character is 101 - valueOffset. Each next one adds table[tableIndex] + 4, reading from index
	 * 252 - indexOffset upward. Each byte becomes one char with a zero high byte. The result is
	 * interned.
	 */
	static String decodeString(byte valueOffset, byte lengthOffset, short indexOffset) {
		byte[] table = encodedTable;
		int length = lengthOffset + 15;
		int tableIndex = 251 - indexOffset;
		int value = 101 - valueOffset;
		byte[] out = new byte[length];
		for (int pos = 0; ; pos++) {
			out[pos] = (byte) value;
			tableIndex++;
			if (pos == length - 1) {
				break;
			}
			value += table[tableIndex] + 4;
		}
		return new String(out, 0).intern();
	}

}

/*
 * Runs an ad break's cue points one at a time for a playback session. Public start, finish, skip,
 * abort and progress calls post runnables on a per-session serial thread pool, so
 * pendingCuePoints, activeHandler and abortRequested are changed from queued tasks. startSession
 * pauses and hides content unless the placement is POST, in AUTOMATIC or MANAGED_STITCHED_ONLY
 * mode. startNextCuePoint then takes the head of the pending list, builds a handler chosen by
 * management mode and cue type, and waits for the handler listener to call back. When the list is
 * empty or an abort was requested, content resumes at contentResumeTime under the same mode rules
 * and the session listener is told the break completed or aborted.
 */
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
import java.util.concurrent.TimeUnit;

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
	 * The list passed in, returned as is by getCuePoints; it is never consumed.
	 */
	private final List<CuePoint> cuePoints;
	private final JSONObject attributes;
	final AdPlacement placement;
	final AdContentPlayerInterface contentPlayer;
	final PlaybackAdSessionListener listener;

	private AdSession$ManagementMode managementMode;

	/**
	 * A copy of cuePoints whose head is removed each time startNextCuePoint starts a cue point.
	 */
	private final List<CuePoint> pendingCuePoints;
	BaseAdCuePointHandler activeHandler;

	final List<CuePoint> completedCuePoints = new ArrayList<CuePoint>();
	final List<CuePoint> abortedCuePoints = new ArrayList<CuePoint>();
	/**
	 * Set by an abort or a timeout failure and checked by startNextCuePoint, which then ends the
	 * session instead of starting another cue point.
	 */
	boolean abortRequested;
	AdSessionListenerModel listenerModel = new AdSessionListenerModel();

	/**
	 * Reset to 0 for each new cue point, so the first progress report after that only sets a
	 * baseline.
	 */
	long lastProgressTime;

	private final int progressIntervalSeconds = 15;

	/**
	 * The position passed to contentPlayer.play when the break ends or aborts in AUTOMATIC or
	 * MANAGED_STITCHED_ONLY mode; it starts at 0.
	 */
	private long contentResumeTime;

	SerialThreadPool threadPool;

	public PlaybackAdSession(AdContentPlayerInterface contentPlayer, List<CuePoint> cuePoints, JSONObject attributes, AdPlacement placement, PlaybackAdSessionListener listener) {

		this.listener = listener;

		this.cuePoints = cuePoints;

		// A null attributes object becomes an empty one, so the opt getters return their defaults
		// instead of failing.
		this.attributes = (attributes == null) ? new JSONObject() : attributes;

		// Copied so that consuming pending cue points leaves the caller's list and getCuePoints
		// unchanged.
		this.pendingCuePoints = new ArrayList<CuePoint>(cuePoints);
		this.activeHandler = null;

		this.placement = placement;
		this.contentPlayer = contentPlayer;
		this.contentResumeTime = 0;

		// The mode is read again at session start, at each cue point and at the end, so changing
		// it mid-break affects later steps.
		this.managementMode = AdSession$ManagementMode.AUTOMATIC;

		// One serial pool per session, which keeps all queued session work in posting order.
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
		// optLong returns 0 when the key is missing or its value cannot be read as a number.
		return attributes.optLong(decodeString(valueArg, lengthArg, (short) (lengthArg | 0xe7)), 0L);
	}

	@Override
	public boolean getAdCountdownDisabled() {
		return attributes.optBoolean(decodeString(encodedTable[133], encodedTable[154], (short) 134), false);
	}

    @Override
    public JSONObject getAdAttributes() {
        return attributes;
    }

	@Override
	public JSONObject getAdExtendedAttributes() {
		// optJSONObject returns null when the key is missing or does not hold an object.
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

		// StartCuePointRunnable throws on the pool thread if no cue point is active when it runs.
		threadPool.post(new StartCuePointRunnable(this));
	}

	@Override
	public void finishActiveCuePoint() {
		byte valueArg = encodedTable[4];
		byte lengthArg = encodedTable[8];
		decodeString(valueArg, lengthArg, (short) (lengthArg | 0x94));

		threadPool.post(new FinishCuePointRunnable(this));
	}

	@Override
	public void skipActiveCuePoint() {
		decodeString((byte) -encodedTable[22], encodedTable[16], (short) 100);

		threadPool.post(new SkipCuePointRunnable(this));
	}

	/**
	 * Begins the break. Nothing happens to the content or the cue points until this is called.
	 */
	protected void startSession() {
		byte valueArg = (byte) -encodedTable[22];
		byte lengthArg = encodedTable[133];
		decodeString(valueArg, lengthArg, (short) (lengthArg | 0xc3));

		threadPool.post(new StartSessionRunnable(this));
	}

	@Override
	public void abortSession() {
		decodeString(encodedTable[2], encodedTable[133], (short) 217);

		threadPool.post(new AbortSessionRunnable(this));
	}

	@Override
	public void notifyAdPlaybackProgress(long currentAdPlaybackTime) {
		// Create a weak reference to ourselves
		WeakReference<PlaybackAdSession> selfRef = new WeakReference<PlaybackAdSession>(this);

		// The runnable reads the session through this weak reference and skips its work if the
		// reference has been cleared.
		threadPool.submit(new AdProgressRunnable(this, selfRef, currentAdPlaybackTime));
	}

	/**
	 * Advances the break. It either ends the session on a pending abort, starts the next pending
	 * cue point, or finishes the session when none remain.
	 */
	final void startNextCuePoint(){

		if (abortRequested) {
			byte valueArg = encodedTable[133];
			decodeString(valueArg, (byte) (valueArg | 0x28), (short) 77);
			notifySessionAborted();
		}
		else {

			// An empty pending list yields null, which leads to the completion branch.
			CuePoint cuePoint = (pendingCuePoints.size() <= 0) ? null : pendingCuePoints.get(0);
			if (cuePoint != null) {
				pendingCuePoints.remove(cuePoint);
			}

			lastProgressTime = 0;

			if (cuePoint != null) {
				BaseAdCuePointHandler handler = null;

					// AUTOMATIC maps DYNAMIC to the dynamic handler and other types to the
					// stitched handler. MANAGED_STITCHED_ONLY hands DYNAMIC to the unmanaged
					// handler. OFF uses the unmanaged handler for every type.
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

				// Each handler gets a fresh listener, so startedFlag is true again for every cue
				// point.
				handler.setListener(new PlaybackAdSession$CuePointHandlerListenerImpl(new WeakReference<PlaybackAdSession>(this)));

				activeHandler = handler;
				// activeHandler is assigned before initiation, so any runnable queued afterwards
				// sees this handler.
				activeHandler.initiateHandler();
			}
			else {
				activeHandler = null;

			    decodeString(encodedTable[2], encodedTable[138], (short) -encodedTable[19]);

			    // Only completed cue points are stored in the history; aborted ones are left out.
			    CuePointHelper.storeCuePointHistory(completedCuePoints, contentPlayer.getPlaybackItem(), null);

				// POST placement never resumes content, and OFF mode leaves the player alone at
				// any placement.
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
	 * Resumes content under the same placement and mode rules as normal completion, then reports
	 * an abort. Nothing is written to the cue point history here.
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
	 * Builds a string of lengthOffset + 15 bytes. The first byte is 101 - valueOffset, and each
	 * following byte adds the table entry plus 4, reading from index 252 - indexOffset upward.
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

	/**
	 * Runnable that starts a {@link CuePoint}
	 *
	 */
	static class StartCuePointRunnable implements Runnable {

		private static final byte[] encodedTable = {46, 120, 24, 71, 30, 13, 0, 1, 5, -84, 83, 1, -19, 17, 2, -84, 65, 2, 17, -11, 13,
				-17, -69, 67, 18, -16, -69, 80, -1, -6, 5, 6, -84, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3, -69, 77,
				-44, 34, 17, -11, 13, -17, -34, 50, -16, -21, 31, -6, 5, 6, -84, 73, 10, -83, 78, 7, -9, 0};

		final PlaybackAdSession session;

		StartCuePointRunnable(PlaybackAdSession session) {
			this.session = session;
		}

		@Override
		public void run() {
			// A start request with nothing active throws on the pool thread, whereas finish only
			// logs.
			if (session.activeHandler == null) {
				byte arg = encodedTable[6];
				throw new IllegalStateException(decodeString(arg, arg, arg).intern());
			}

			session.activeHandler.startCuePoint();

		}

		/**
		 * Builds a string of lengthOffset * 3 + 65 bytes. The first byte is 67 - 4 * valueOffset,
		 * and each following byte adds the next table entry, starting after index 3 - 4 *
		 * indexOffset.
		 */
		private static String decodeString(short indexOffset, short valueOffset, short lengthOffset) {
			byte[] table = encodedTable;
			int tableIndex = 3 - indexOffset * 4;
			int value = 67 - valueOffset * 4;
			int length = lengthOffset * 3 + 65;
			byte[] out = new byte[length];
			for (int pos = 0; ; pos++) {
				out[pos] = (byte) value;
				tableIndex++;
				if (pos == length - 1) {
					break;
				}
				value += table[tableIndex];
			}
			return new String(out, 0);
		}

	}

	/**
	 * Runnable meant to finish a {@link CuePoint}
	 *
	 */
	static class FinishCuePointRunnable implements Runnable {

		private static final byte[] encodedTable = {47, -24, -69, -43, 30, 13, 0, 1, 5, -84, 70, 3, 5, -5, 10, -11, -72, 65, 2, 17,
				-11, 13, -17, -69, 67, 18, -16, -69, 80, -1, -6, 5, 6, -84, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3,
				-69, 77, -44, 34, 17, -11, 13, -17, -34, 50, -16, -21, 31, -6, 5, 6, -84, 73, 10, -83, 78, 7, -9, 0};

		final PlaybackAdSession session;

		FinishCuePointRunnable(PlaybackAdSession session) {
			this.session = session;
		}

		@Override
		public void run() {
			// A finish request with nothing active logs an error and returns.
			if (session.activeHandler == null) {
				byte arg = encodedTable[6];
				CoreManager.aLog().e(decodeString(arg, arg));
				return;
			}

			session.activeHandler.completeCuePoint();

		}

		/**
		 * Builds a string of 66 - 2 * sizeOffset bytes, starting from 67 + 2 * sizeOffset and
		 * adding successive table entries after index 3 - 3 * indexOffset.
		 */
		private static String decodeString(byte indexOffset, byte sizeOffset) {
			byte[] table = encodedTable;
			int tableIndex = 3 - indexOffset * 3;
			int length = 66 - sizeOffset * 2;
			int value = sizeOffset * 2 + 67;
			byte[] out = new byte[length];
			for (int pos = 0; ; pos++) {
				tableIndex++;
				out[pos] = (byte) value;
				if (pos == length - 1) {
					break;
				}
				value += table[tableIndex];
			}
			return new String(out, 0).intern();
		}

	}

	/**
	 * Runnable that skips a {@link CuePoint}
	 *
	 */
	static class SkipCuePointRunnable implements Runnable {

		final PlaybackAdSession session;

		SkipCuePointRunnable(PlaybackAdSession session) {
			this.session = session;
		}

		@Override
		public void run() {
			// With a handler active, the abort result comes back through the listener's aborted
			// callback, which advances the break. With none active, the break advances here
			// directly.
			if (session.activeHandler != null) {
				session.activeHandler.abortCuePoint();
			}
			else {
				session.startNextCuePoint();
			}

		}

	}

	/**
	 * The starting task.
	 *
	 *
	 */
	static class StartSessionRunnable implements Runnable {

		final PlaybackAdSession session;

		StartSessionRunnable(final PlaybackAdSession session) {
			this.session = session;
		}

		@Override
		public void run() {
			PlaybackAdSession.decodeString(PlaybackAdSession.encodedTable[2], PlaybackAdSession.encodedTable[7],
					(short) (PlaybackAdSession.encodedTable[40] - 1));
			session.getManagementMode();

			// First, send a start notice
			if (session.listener != null) {
				session.listener.onAdSessionStarting();
			}

			// Content is paused and hidden only for non-POST placements in AUTOMATIC or
			// MANAGED_STITCHED_ONLY mode, mirroring the resume rules at the end.
			if (session.placement != AdPlacement.POST) {
				switch (session.getManagementMode()){
					case AUTOMATIC:
						session.contentPlayer.pause();
						session.contentPlayer.hideContent();
						break;
					case MANAGED_STITCHED_ONLY:
						session.contentPlayer.pause();
						session.contentPlayer.hideContent();
						break;
				}
			}

			// Let it rip.
			session.startNextCuePoint();
		}

	}

	static class AbortSessionRunnable implements Runnable {

		final PlaybackAdSession session;

		AbortSessionRunnable(final PlaybackAdSession session) {
			this.session = session;
		}

		@Override
		public void run() {
			// abortRequested is set before abortCuePoint, so the handler's resulting callback
			// makes startNextCuePoint end the session instead of continuing.
			if (session.activeHandler != null) {
				session.abortRequested = true;
				session.activeHandler.abortCuePoint();
			}
			else {
				session.notifySessionAborted();
			}
		}

	}

	static class AdProgressRunnable implements Runnable {

		private static final byte[] encodedTable = {17, -74, 21, 87, -41, 11, -9, -3, -4, 14, 1, 68, -82, 13, -1, 1, -13, 13, -9, 11,
				-2, 69, -73, -10, 83, -78, -7, 9, 0};

		final long timestampMillis;
		final PlaybackAdSession session;
		final WeakReference sessionRef;

		AdProgressRunnable(PlaybackAdSession session, WeakReference sessionRef, long timestampMillis) {
			this.session = session;
			this.sessionRef = sessionRef;
			this.timestampMillis = timestampMillis;
		}

		@Override
		public void run() {
			PlaybackAdSession session = (PlaybackAdSession)sessionRef.get();
			if (session == null) {
				byte arg = encodedTable[28];
				CoreManager.aLog().w(decodeString(arg, arg, arg).intern());
				return;
			}

			// The first progress call after a cue point starts records the baseline; its
			// difference is 0, so it is never reported.
			if(this.session.lastProgressTime == 0)
				this.session.lastProgressTime = timestampMillis;

			if (session.activeHandler == null) {
				return;
			}

			// Only report once more than 15 seconds have passed since the last report
			if(TimeUnit.MILLISECONDS.toSeconds(Math.abs(this.session.lastProgressTime - timestampMillis)) > 15) {
				// For example, with a baseline of 10000 ms, 26000 ms gives 16 s and is reported,
				// but 25000 ms gives exactly 15 s and is not.
				this.session.lastProgressTime = timestampMillis;

				long adProgressTime;

				// For STITCHED_IN cue points, progress is the whole seconds since the cue point
				// start: (95000 - 60000) / 1000 = 35. Other types pass the raw timestamp.
				if (session.activeHandler.getCuePoint() != null && session.activeHandler.getCuePoint().getType() == AdType.STITCHED_IN ) {
					long adStartTime = session.activeHandler.getCuePoint().getStartTime();
					adProgressTime = (timestampMillis - adStartTime) / 1000L;
				}
				else {
					adProgressTime = timestampMillis;
				}

				CuePoint cuePoint = this.session.activeHandler.getCuePoint();

				// A handler without a cue point reports nothing, even though the baseline was
				// already moved.
				if (cuePoint == null) {
					return;
				}

				this.session.listenerModel.onCuePointProgress(session, cuePoint, adProgressTime);
			}
		}

		/**
		 * Builds a string of lengthOffset * 2 + 26 bytes. The first byte is 69 - 3 * valueOffset,
		 * and each following byte subtracts the next table entry, starting after index 3 - 3 *
		 * indexOffset.
		 */
		private static String decodeString(byte indexOffset, int lengthOffset, short valueOffset) {
			byte[] table = encodedTable;
			int tableIndex = 3 - indexOffset * 3;
			int value = 69 - valueOffset * 3;
			int length = lengthOffset * 2 + 26;
			byte[] out = new byte[length];
			for (int pos = 0; ; pos++) {
				tableIndex++;
				out[pos] = (byte) value;
				if (pos == length - 1) {
					break;
				}
				value -= table[tableIndex];
			}
			return new String(out, 0);
		}

	}
}

/*
 * Shows a two-column debug readout over the player, with stream statistics on the left and player,
 * device and library details on the right, each in its own scrolling text view, plus a button
 * whose click action the owner supplies. Enabling the view registers a listener with the playback
 * reference and fills both columns. Disabling removes the listener, clears the text and hides the
 * view. The nested listener holds the view only weakly and, on each playback event, rebuilds one
 * or both columns through buildStreamInfo and buildPlayerInfo. buildStreamInfo also passes the
 * current track to recordVariant, which keeps track-switch and bandwidth counters across rebuilds.
 */
package com.ixletor.vstb.hidden.player.v4.utilities;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.device.HardwareInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.model.media.playlist.MediaStreamVariant;
import com.ixletor.vstb.exposed.model.media.playlist.MediaTrackVariant;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.hidden.player.v4.PlaybackControllerInternalReference;

import java.lang.ref.WeakReference;

public class DebugOverlayView extends LinearLayout {
	/**
	 * Starting value for lastTrackId, so the first current track seen by recordVariant counts as a
	 * switch unless its id is also -1.
	 */
	private final static Integer noTrackId = -1;
	private Integer lastTrackId = noTrackId;
	private int variantCount = 0;
	/**
	 * Starts at Integer.MAX_VALUE so the first recorded bandwidth always replaces it; until a
	 * track is recorded the readout shows 2147483647 here and 0 for maxBandwidth.
	 */
	private int minBandwidth = Integer.MAX_VALUE;
	private int maxBandwidth = 0;
	private int lastBandwidth = 0;
	
	/**
	 * The same handler instance is added and removed in setViewEnabled and finalize, so a removal
	 * matches the earlier registration.
	 */
	private PlaybackControllerListenerHandler listenerHandler;
	/**
	 * The build methods dereference this without a null check, while setViewEnabled and finalize
	 * do check it.
	 */
	private PlaybackControllerInternalReference playbackReference;
	
	/**
	 * Package-private so the nested listener can write rebuilt text straight into these views.
	 */
	TextView streamInfoView;
	TextView playerInfoView;
	
	private Button debugButton;
	
	/**
	 * Holds the last value passed to setViewEnabled; the constructor sets it to true.
	 */
	private boolean viewEnabled = true;
	
	/**
	 * Only reached through this(context) from the public constructor.
	 */
	private DebugOverlayView(Context context) {
		super(context);
	}
	
	/**
	 * The constructor ends by calling setViewEnabled(true), which runs both build methods, and
	 * those dereference playbackReference, so ref must be non-null here.
	 */
	public DebugOverlayView(Context context, PlaybackControllerInternalReference ref) {
		this(context);
		
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		//Output readouts will be Green on Transparent Blue
		
		listenerHandler = new PlaybackControllerListenerHandler();
		// The handler stores only a weak reference back to this view, so the listener registration
		// on its own does not keep the view reachable.
		listenerHandler.setReference(this);
		playbackReference = ref;
		
		this.setOrientation(HORIZONTAL);
		
		//Setup views
		{
			//Left Side - Stream Info 
			streamInfoView = new TextView(context);
			// The 0x66 alpha byte makes the blue background about 40 percent opaque, so the video
			// stays visible underneath.
			streamInfoView.setBackgroundColor(0x660000FF);
			streamInfoView.setTextColor(Color.GREEN);
			streamInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			// setPadding takes raw pixels, not dp, so the padding shrinks on denser screens.
			streamInfoView.setPadding(4, 4, 4, 4);
			
			//Right Side - Player Info
			playerInfoView = new TextView(context);
			playerInfoView.setBackgroundColor(0x660000FF);
			playerInfoView.setTextColor(Color.GREEN);
			playerInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			playerInfoView.setPadding(4, 4, 4, 4);
			
			//The left and right sides should take up half the available width
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			
			// Each text view sits in a ScrollView so a readout longer than the screen can be
			// scrolled vertically.
			ScrollView s1 = new ScrollView(context);
			s1.addView(streamInfoView);
			ScrollView s2 = new ScrollView(context);
			s2.addView(playerInfoView);
			
			
			this.addView(s1, params);
			this.addView(s2, params2);
			
			//Debug button, its click listener is set by the owner
			debugButton = new Button(context);
			debugButton.setText(decodeString(encodedBytes[72], (byte) -encodedBytes[75], (short) 252));
			// Added without params, so it gets LinearLayout's default wrap-content size and sits
			// to the right of the two columns.
			this.addView(debugButton);
			
			//Start out with the overlay enabled
			setViewEnabled(true);
		}
	}
	
	/**
	 * If the view is collected while still registered, this takes the handler off the reference;
	 * the finally block runs super.finalize even when the removal throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (playbackReference != null) {
				playbackReference.removeInternalListener(listenerHandler);
			}
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * debugButton is created in the constructor, so this is valid on any constructed instance.
	 */
	public void setDebugButtonOnClickListener(OnClickListener listener) {
		debugButton.setOnClickListener(listener);
	}
	
	public boolean isViewEnabled() {
		return viewEnabled;
	}
	
	/**
	 * Enabling registers the handler and refreshes both columns immediately; disabling detaches it
	 * so no further events rebuild the text.
	 */
	public void setViewEnabled(boolean viewEnabled) {
		this.viewEnabled = viewEnabled;
		
		if (viewEnabled) {
			if (playbackReference != null) {
				playbackReference.addInternalListener(listenerHandler);
			}
			
			String text = buildStreamInfo();
			if (streamInfoView != null) {
				streamInfoView.setText(text);
			}
			
			text = buildPlayerInfo();
			if (playerInfoView != null) {
				playerInfoView.setText(text);
			}
		} else {
			if (playbackReference != null) {
				playbackReference.removeInternalListener(listenerHandler);
			}
			
			if (streamInfoView != null) {
				streamInfoView.setText("");
			}
			
			if (playerInfoView != null) {
				playerInfoView.setText("");
			}
		}
		
		// GONE rather than INVISIBLE, so the disabled overlay also gives up its layout space.
		this.setVisibility(viewEnabled ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns an empty string when there is no controller. Otherwise the resolution appears only
	 * when non-null, frame rates and drop counts only when non-zero, the switch counters always,
	 * and the track list only when a current stream variant is found. Every call can advance the
	 * counters through recordVariant.
	 */
	final String buildStreamInfo() {
		StringBuilder builder = new StringBuilder();
		PlaybackController controller = playbackReference.getPlaybackController();
		if (controller != null) {
			PlaybackInformation info = controller.getPlaybackInformation();
			info.getPlaylist();
			
			VariantSessionInformation sessionInfo = info.getCurrentVariantSessionStatistics().getVariantInformation();
			
			StreamInformation streamInfo = info.getCurrentStreamStatistics();
			
			//Networking and Streaming information may not be available yet
			NetworkInformation netInfo = info.getCurrentNetworkInformation();
			//Decoded but not used
			decodeString((byte) -encodedBytes[9], encodedBytes[1], (short) (encodedBytes[1] | 0xa9));
			if (netInfo!= null) {
				netInfo.getObservedBandwidth();
			}
			
			if (sessionInfo.getVideoResolution() != null) {
				builder.append(decodeString(encodedBytes[6], encodedBytes[124], (short) 167)).append(sessionInfo.getVideoResolution().toString()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			}
			
			if (streamInfo != null) {
				builder.append(decodeString(encodedBytes[154], 56, (short) 219))
					.append(streamInfo.getBufferedRange().getStartTime())
					.append(decodeString(encodedBytes[8], (byte) (encodedBytes[8] | 0x25), (short) -encodedBytes[128]))
					.append(streamInfo.getBufferedRange().getDuration())
					.append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				
				
				// The != 0 test unboxes fps, so the getter must return a non-null value; the same
				// holds for the three later checks.
				Integer fps = streamInfo.getDecodedFrameRate();
				if (fps != 0) {
					builder.append(decodeString(encodedBytes[18], (byte) -encodedBytes[75], (short) 206)).append(fps).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				}
				
				fps = streamInfo.getDisplayedFrameRate();
				if (fps != 0) {
					builder.append(decodeString(encodedBytes[117], (byte) -encodedBytes[75], (short) 139)).append(fps).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				}
				
				Integer numberDrop = streamInfo.getDroppedDecodedFrameCount();
				if (numberDrop != 0) {
					builder.append(decodeString((byte) -encodedBytes[132], (byte) -encodedBytes[75], encodedBytes[8])).append(numberDrop).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				}
				
				numberDrop = streamInfo.getDroppedDisplayableFrameCount();
				if (numberDrop != 0) {
					builder.append(decodeString((byte) -encodedBytes[30], (byte) -encodedBytes[75], encodedBytes[45]))
						.append(numberDrop).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				}
			}
			
			// Adds a separator line between the per-stream figures and the switch counters.
			builder.append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			
			//Track switching statistics
			builder.append(decodeString(encodedBytes[242], encodedBytes[124], (short) 56)).append(variantCount).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			builder.append(decodeString(encodedBytes[154], (byte) (encodedBytes[17] - 1), (short) 188)).append(minBandwidth).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			builder.append(decodeString((byte) -encodedBytes[132], 62, (short) 94)).append(maxBandwidth).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			builder.append(decodeString(encodedBytes[6], 57, (short) -encodedBytes[2])).append(lastBandwidth).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			
			// Null when there is no playlist or no variant matches the current stream id, in which
			// case the track list is left out.
			MediaStreamVariant stream = getCurrentStreamVariant();
			if (stream != null) {
				Integer currentTrackId = stream.getCurrentTrackId();
				builder.append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				builder.append(decodeString(encodedBytes[193], encodedBytes[124], (short) 181));
				
				for (MediaTrackVariant var : stream.getTrackVariants()) {
					
					builder.append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
					builder.append(decodeString(encodedBytes[68], (byte) (encodedBytes[68] | 0x3c), (short) 178));
					// Falls back to the numeric id when a track has no name.
					if (var.getName() != null) {
						builder.append(var.getName());
					} else {
						builder.append(var.getId());
					}
					
					builder.append(decodeString(encodedBytes[8], (byte) -encodedBytes[106], encodedBytes[45]));
					builder.append(decodeString(encodedBytes[68], 56, (short) 41)).append(var.getBandwidth());
					
					// currentTrackId is checked for null first; equals compares the Integer
					// values, so boxed ids match by value, not identity.
					if (currentTrackId != null && currentTrackId.equals(var.getId())) {
						builder.append(decodeString(encodedBytes[8], (byte) -encodedBytes[106], encodedBytes[45]))
							.append(decodeString(encodedBytes[8], encodedBytes[4], (short) -encodedBytes[128]));
						// Called on every rebuild, but recordVariant counts a track only when it
						// differs from the last one recorded.
						recordVariant(var);
					}
				}
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Scans every stream variant and keeps the last one whose id equals the playlist's current
	 * stream id, so if two variants share that id the later one wins. Returns null when the
	 * controller or playlist is null or nothing matches.
	 */
	private MediaStreamVariant getCurrentStreamVariant() {
		MediaStreamVariant stream = null;
		PlaybackController controller = playbackReference.getPlaybackController();
		if (controller != null) {
			MediaPlaylist playlist = controller.getPlaybackInformation().getPlaylist();
			if (playlist != null) {
				for (MediaStreamVariant mStream : playlist.getStreamVariants()) {
					if (mStream.getId().equals(playlist.getCurrentStreamId())) {
						stream = mStream;
					}
				}
			}
		}
		
		return stream;
	}
	
	/**
	 * Returns an empty string when there is no controller. The plugin lines appear only when
	 * plugin information is non-null. State, scaling mode, DRM description, device model, OS
	 * version and library version are always added, so the playback item chain and the DRM
	 * description must be non-null.
	 */
	final String buildPlayerInfo() {
		StringBuilder builder = new StringBuilder();
		PlaybackController controller = playbackReference.getPlaybackController();
		if (controller != null) {
			HardwareInfo hwInfo = CoreManager.aCore().getDeviceInfo().getHardwareInfo();
			PluginInformation pInfo = controller.getPluginInformation();
			DRMDescription drmDescription = controller.getPlaybackItem().getMediaContainerDescriptor().getDrmDescription();
			
			if (pInfo != null) {
				builder.append(pInfo.getPlayerName()).append(decodeString(encodedBytes[125], (byte) -encodedBytes[106], (short) -encodedBytes[132])).append(pInfo.getPlayerVersion()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				builder.append(pInfo.getAgentName()).append(decodeString(encodedBytes[125], (byte) -encodedBytes[106], (short) -encodedBytes[132])).append(pInfo.getAgentVersion()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				builder.append(decodeString(encodedBytes[64], (byte) -encodedBytes[123], (short) 256)).append(pInfo.getPlayerRenderMode()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			}
			
			// name() gives the enum constant's declared name.
			builder.append(decodeString(encodedBytes[18], (byte) -encodedBytes[16], (short) ((byte) -encodedBytes[16] | 0xa9))).append(controller.getState().name()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			builder.append(decodeString(encodedBytes[18], 73, (short) 113)).append(controller.getScalingMode()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			builder.append(decodeString(encodedBytes[64], 57, (short) -encodedBytes[128])).append(drmDescription.toString()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			
			//Device and library details
			{
				builder.append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				builder.append(decodeString(encodedBytes[18], (byte) -encodedBytes[75], (short) (seedOffset - 4)));
				{
					
					// The hardware info comes from the process-wide CoreManager, not from the
					// controller.
					builder.append(hwInfo.getModel()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				} 
				builder.append(decodeString(encodedBytes[60], (byte) -encodedBytes[21], (short) 73)).append(hwInfo.getOSVersion()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
				builder.append(decodeString(encodedBytes[18], encodedBytes[124], (short) (encodedBytes[124] | 0x32))).append(LibraryManager.getVersion()).append(decodeString(encodedBytes[8], encodedBytes[8], encodedBytes[8]));
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Example: ids 3 (800000), 3 again, then 5 (1200000) give variantCount 2, minBandwidth 800000,
	 * maxBandwidth 1200000 and lastBandwidth 1200000.
	 */
	private void recordVariant(MediaTrackVariant track) {
		Integer trackId = track.getId();
		// Only the immediately preceding id is kept, so switching back to an earlier track counts
		// as another switch.
		if (!trackId.equals(lastTrackId)) {
			++variantCount;
			int bandwidth = track.getBandwidth();
			if (bandwidth < minBandwidth) {
				minBandwidth = bandwidth;
			}
			if (bandwidth > maxBandwidth) {
				maxBandwidth = bandwidth;
			}
			lastTrackId = trackId;
			lastBandwidth = bandwidth;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return super.onTouchEvent(e);
	}
	
	/**
	 * Returning false means the overlay never takes touches away from its children, so the scroll
	 * views and the button get them first.
	 */
	@Override 
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return false;
	}
	
	
	
	/**
	 * Read only by buildPlayerInfo, where it shifts one label's start position.
	 */
	private static int seedOffset = 158;
	/**
	 * Table of signed deltas; each label is read from a run of consecutive entries chosen by the
	 * start argument of decodeString.
	 */
	private static final byte[] encodedBytes;
			
	static { 
	    byte[] temp = new byte[]{39, 68, -83, -105, 32, -3, 11, -12, 0, -2, -69, 69, 11, -18, 11, -9, -70, 67, 13, -4, 0, -55,
	            -27, 25, 36, 9, -4, -5, -12, 23, -21, -2, -69, 69, 11, -18, 11, -9, -70, 67, 13, -4, 0, -55, -27, 20,
	            -30, -27, 43, -2, 5, -16, 8, 5, -85, 35, 13, -6, -20, -27, 10, 16, -10, -9, 12, 5, -85, 82, 3, -15, 10,
	            -18, 4, -4, 13, -58, -27, 14, -8, -42, 75, -8, 16, -18, 6, -51, -27, 49, -4, -1, -14, 8, 5, -85, 33, 20,
	            -30, -27, 32, -3, 0, -4, 13, 0, -85, 85, -22, 16, -10, -9, 12, 5, -85, 33, 20, -30, -27, 15, -3, 10, -4,
	            4, -8, -72, 76, 1, -12, 0, -44, -27, -4, 0, -19, -35, 85, -18, 12, 0, -11, 5, -2, -53, -27, 36, 9, -4,
	            -5, -12, 23, -21, -2, -69, 81, -18, 18, -16, -44, -27, 32, 16, -14, -7, 1, -70, 76, 1, -12, 0, 6, -51,
	            -27, 18, -6, 0, 9, -80, 82, -11, 16, -22, -44, -27, -6, -11, -27, -22, 16, -10, -9, 12, 5, -2, 34, 7,
	            -19, 13, 0, -85, 85, -22, 16, -10, -9, 12, 5, -85, 33, 20, -30, -27, 32, -3, 11, -12, 0, -2, -69, 81,
	            -18, 18, -16, -44, -27, 50, -16, -1, -2, 12, -14, -2, -69, 67, 16, -4, -18, 18, -12, 5, -2, -53, -27,
	            -32, 17, 27, -12, 23, -21, 12, -83, 82, 0, -20, 18, -16, -44, -27, 32, -4, 18, -15, 18, 8, -11, 0, 12,
	            -83, 76, 1, -12, 0, -44, -27};
	    encodedBytes = temp;
	}
			
	//Decodes a string from the encoded table by summing successive deltas
	private static String decodeString(byte lastIndex, int seed, short start) { 
	    // The first character is seed + 10, and each later one is the previous value plus the next
	    // table entry plus 1. With seed 60 and length 3, and entries 2 and -1, the characters
	    // would be 70, 73 and 73.
	    int value = seed + 10; 
	    // lastIndex is a byte, so a label holds at most 128 characters.
	    int length = lastIndex + 1; 
	    int index = start + 4; 
	    
	    byte[] values = encodedBytes; 
	    byte[] buffer = new byte[length]; 
	    int last = length - 1; 
	    int pos = 0; 
	    
	    if (values == null) { 
	        value = index + last + 1; 
	        index++; 
	    } 
	    
	    while (true) { 
	        // The byte cast keeps only the low 8 bits, so the running sum wraps modulo 256.
	        buffer[pos] = (byte) value; 
	        if (pos == last) { 
	            // This String constructor turns each byte into a char with a zero high byte, so
	            // negative bytes become chars 128 to 255; intern returns one shared instance for
	            // labels that repeat.
	            return new String(buffer, 0).intern(); 
	        } 
	        value = values[index] + value + 1; 
	        index++; 
	        pos++; 
	    } 
	}
	
	/**
	 * Every callback first fetches the view and logs a warning through CoreManager.aLog() when it
	 * has been collected. State and scaling-mode changes refresh only the player column, minor
	 * errors and network updates only the stream column, and descriptor, variant and stream
	 * updates refresh both.
	 */
	static final class PlaybackControllerListenerHandler extends PlaybackControllerListenerModel {
		/**
		 * setReference must be called before any callback, because viewRef starts out null.
		 */
		private WeakReference<DebugOverlayView> viewRef;
		
		private final static byte[] encodedMessages;
		
		static {
			byte[] temp = new byte[]{12,110,116,8,19,1,-1,13,-13,9,-11,2,-69,84,-5,-79,79,6,-1,-15,13,-82,67,9,-11,18,0,-83,73,10,-83,78,7,-9,0};
			encodedMessages = temp;
		}
		
		/**
		 * Private, so only the enclosing view creates handlers.
		 */
		private PlaybackControllerListenerHandler() {
		}
		
		//Decodes a string from the encoded table by summing successive deltas
		private static String decodeString(int start, short size, byte initial) {
			int length = size * 4 + 32;
			byte[] values = encodedMessages;
			int value = initial * 2 + 82;
			int index = 3 - start * 4;
			byte[] buffer = new byte[length];
			int last = length - 1;
			int pos = 0;
			if (values == null) {
				value += last;
			}
			while (true) {
				buffer[pos] = (byte) value;
				if (pos == last) {
					// Unlike the outer decoder this does not intern; the callers intern the
					// result.
					return new String(buffer, 0);
				}
				index++;
				value += values[index];
				pos++;
			}
		}
		
		public final void setReference(DebugOverlayView viewRef) {
			this.viewRef = new WeakReference<DebugOverlayView>(viewRef);
		}
		
		@Override
		public final void onStateChanged(PlaybackControllerState newState) {
			// get() returns null once the view has been collected, which sends the call to the
			// warning branch.
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildPlayerInfo();
				if (view.playerInfoView != null) {
					view.playerInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				// The same table byte serves as all three decodeString arguments, so the warning
				// is rebuilt the same way on each call.
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
		}

		@Override
		public final void onVideoScaleModeChanged(VideoScalingMode mode) {
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildPlayerInfo();
				if (view.playerInfoView != null) {
					view.playerInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
		}	

		@Override
		public final void onMinorError(PlaybackMinorError minorError) {
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildStreamInfo();
				if (view.streamInfoView != null) {
					view.streamInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
        }
		
		@Override
		public final void onMediaDescriptorAvailable(MediaPlaylist descriptor) {
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildStreamInfo();
				if (view.streamInfoView != null) {
					view.streamInfoView.setText(text);
				}
				
				text = view.buildPlayerInfo();
				if (view.playerInfoView != null) {
					view.playerInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
		}

		@Override
		public final void onVariantChanged(VariantSessionInformation newStats) {
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildStreamInfo();
				if (view.streamInfoView != null) {
					view.streamInfoView.setText(text);
				}
				
				text = view.buildPlayerInfo();
				if (view.playerInfoView != null) {
					view.playerInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
		}

		@Override
		public final void onNetworkInformationUpdated(NetworkInformation networkInformation) {
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildStreamInfo();
				if (view.streamInfoView != null) {
					view.streamInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
		}	

		@Override
		public final void onStreamInformationUpdate(StreamInformation newStats) {
			DebugOverlayView view = viewRef.get();
			if (view != null) {
				String text = view.buildStreamInfo();
				if (view.streamInfoView != null) {
					view.streamInfoView.setText(text);
				}
				
				text = view.buildPlayerInfo();
				if (view.playerInfoView != null) {
					view.playerInfoView.setText(text);
				}
			} else {
				ILogger logger = CoreManager.aLog();
				byte offsetB = encodedMessages[26];
				logger.w(decodeString(offsetB, offsetB, offsetB).intern());
			}
		}
	}
}

/*
 * Connects one playback controller to Android's external media events: audio focus, a
 * noisy-receiver manager, a remote-control receiver manager and a MediaSessionCompat whose
 * playback state mirrors the controller. The constructor builds the noisy-receiver manager and the
 * media-session callback adapter, plus the remote-control manager when
 * AndroidApiLevelUtils.isApi21() is false. initialize(PlayerInterface) must run next to create the
 * audio-focus manager and the session. moveToPlayingState and moveToPausedState take and release
 * focus and the noisy receiver around play and pause, updateMediaSessionPlaybackState publishes
 * state, and shutdown releases everything. AudioFocusManager reports focus changes back through
 * the listener methods.
 */
package com.ixletor.vstb.hidden.player.v4;

import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.system.RemoteControlReceiver;
import com.ixletor.vstb.hidden.player.v4.system.AudioFocusManager;
import com.ixletor.vstb.hidden.player.v4.system.AudioFocusManager$AudioFocusManagerListener;
import com.ixletor.vstb.hidden.player.v4.system.MediaSessionCallback;
import com.ixletor.vstb.hidden.player.v4.system.MediaSessionCallbackAdapter;
import com.ixletor.vstb.hidden.player.v4.system.MediaSessionCallbackAdapterImpl;
import com.ixletor.vstb.hidden.player.v4.system.PlaybackNoisyReceiverManager;
import com.ixletor.vstb.hidden.player.v4.system.RemoteControlReceiverListenerManager;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

public class ExternalEventManager implements AudioFocusManager$AudioFocusManagerListener
{
    // =================================================================================================================
    // CLASS VARIABLES

    // Encoded text table read by decodeString()
    private static final byte[] ENCODED_STRINGS = {64, -38, 84, 21, -28, 11, -24, 23, 1, -2, -8, 75, -35, -44, 1, -6, 2, 3, 3, 0, 7,
            -13, 82, -73, -10, 83, -78, -7, 9, 0, -28, 11, -24, 23, 1, -2, -8, 75, -35, -44, 1, -6, 2, 3, 3, 0, 7, -13,
            82, -73, -5, -6, 70, 14, -82, 13, -1, 1, -13, 13, -9, 11, -2, 69, -73, -10, 83, -78, -7, 9, 0, -28, 11, -24,
            23, 1, -2, -8, 75, -51, -33, 19, -19, 15, 69, -67, -12, 2, -3, 15, -19, 58};
    /**
     * Only read, masked with 0xd, to derive a decodeString length code.
     */
    private static int stringSeed = 86;

    // =================================================================================================================
    // INSTANCE VARIABLES

    private final PlaybackControllerInternalReference playbackControllerReference;
    private final PlaybackNoisyReceiverManager noisyReceiverManager;
    private final MediaSessionCallbackAdapter callbackAdapter;
    /**
     * One builder is reused for every update, so each call overwrites the actions and state set by
     * the previous one.
     */
    private final PlaybackStateCompat.Builder stateBuilder;


    /**
     * Both stay null until initialize runs, and every method null-checks them, so calls made
     * before initialize skip that work.
     */
    private AudioFocusManager audioFocusManager;
    private MediaSessionCompat mediaSession;

    private RemoteControlReceiverListenerManager remoteControlListenerManager;

    private Context context;
    // =================================================================================================================
    // CONSTRUCTION

    /**
     * Creates an instance of {@link ExternalEventManager}.
     *
     * @param context                       Context used for the receivers and the media session
     * @param playbackControllerReference   Playback controller (and its associated player) to listen for external events on
     */
    public ExternalEventManager(final Context context, final PlaybackControllerInternalReference playbackControllerReference)
    {
        this.context = context;

        this.playbackControllerReference = playbackControllerReference;

        this.noisyReceiverManager = PlaybackNoisyReceiverManager.newInstance(context, playbackControllerReference.getPlaybackController());

        stateBuilder= new PlaybackStateCompat.Builder();
        this.callbackAdapter = MediaSessionCallbackAdapterImpl.newInstance(playbackControllerReference.getPlaybackController());

        // Created only when isApi21() is false, so in the other case the field stays null;
        // initialize and shutdown test both conditions before using it.
        if(!AndroidApiLevelUtils.isApi21()) {
            this.remoteControlListenerManager = RemoteControlReceiverListenerManager.newInstance(context, this.callbackAdapter);
        }
    }

    // =================================================================================================================
    // METHODS

    public void initialize(PlayerInterface playerInterface)
    {
        // Replaced on each initialize call, unlike the media session, which is only created while
        // the field is null.
        this.audioFocusManager                      = new AudioFocusManager(context, playerInterface, this);

        if(mediaSession == null)
        {
            ComponentName mediaSessionReceiver          = new ComponentName(context, RemoteControlReceiver.class);
            // The session is tagged with this class's simple name, uses RemoteControlReceiver as
            // its media-button component and gets no media-button PendingIntent.
            MediaSessionCompat session                  = new MediaSessionCompat(context , getClass().getSimpleName(), mediaSessionReceiver, null);

            MediaSessionCompat.Callback sessionCallback = MediaSessionCallback.newInstance(callbackAdapter);
            session.setCallback(sessionCallback);

            // These flags make the session deliver media-button and transport-control calls to
            // sessionCallback, which forwards them through callbackAdapter to the controller.
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            this.mediaSession = session;
        }

        if (!(AndroidApiLevelUtils.isApi21()) && remoteControlListenerManager != null)
        {
            // Registered on each initialize and unregistered only in shutdown.
            remoteControlListenerManager.register();
        }
    }

    public void updateMediaSessionPlaybackState(PlaybackControllerState controllerState) {
        if (playbackControllerReference != null) {
            PlaybackController controller = playbackControllerReference.getPlaybackController();

            if (controller != null) {

                // Stop, rewind, fast-forward and seek are always offered. In STARTED both play and
                // pause are added; in any other state only play is added, for example PAUSED
                // offers play but not pause.
                stateBuilder.setActions(PlaybackStateCompat.ACTION_STOP |
                                                PlaybackStateCompat.ACTION_REWIND |
                                                PlaybackStateCompat.ACTION_FAST_FORWARD |
                                                PlaybackStateCompat.ACTION_SEEK_TO |
                                                (controllerState == PlaybackControllerState.STARTED ? PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY));


                long currentPosition = -1 ;

                // A duration of Long.MAX_VALUE leaves the position at -1, the value
                // PlaybackStateCompat treats as an unknown position.
                boolean canShowLiveContentPosition = (controller.getDuration() != Long.MAX_VALUE);

                if(canShowLiveContentPosition)
                    currentPosition = controller.getCurrentTime();

                // Speed 1.0 together with the elapsedRealtime timestamp lets session clients
                // extrapolate the position from the moment of this update.
                stateBuilder.setState(controllerState.getStateCompat(),currentPosition,1.0f,SystemClock.elapsedRealtime());
                PlaybackStateCompat playbackState = stateBuilder.build();

                // The state message is built but never logged
                byte labelLength = ENCODED_STRINGS[19];
                StringBuilder stateMessage = new StringBuilder();
                stateMessage.append(decodeString(labelLength, (byte) (labelLength | 0x42), ENCODED_STRINGS[19]).intern()).append(playbackState);

                // Published only between initialize and shutdown, while a session exists.
                if(mediaSession != null)
                    mediaSession.setPlaybackState(playbackState);
            }
            else
            {
                // Logs a warning through CoreManager when the reference returns no controller, and
                // the state is left unchanged.
                CoreManager.aLog().w(decodeString(ENCODED_STRINGS[8], ENCODED_STRINGS[56], ENCODED_STRINGS[19]).intern());
            }
        }

        else
        {
            CoreManager.aLog().w(decodeString((byte) (stringSeed & 0xd), (short) 25, ENCODED_STRINGS[19]).intern());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Handle AudioFocusManager callbacks

    @Override
    public void onAudioFocusLoss()
    {
        // Only the noisy receiver is dropped; audio focus, playback and the media session are left
        // as they are.
        if (this.noisyReceiverManager != null)
        {
            this.noisyReceiverManager.unregister();
        }
    }

    @Override
    public void onAudioFocusGain()
    {
        // Regaining focus reuses the full play path: it requests focus again, re-registers the
        // noisy receiver and activates the session if needed.
        this.moveToPlayingState();
    }

    @Override
    public void onAudioFocusError(final ErrorInfo errorInfo)
    {
        if (this.playbackControllerReference != null)
        {
            // A focus error shuts the player down through the reference and passes the error info
            // on.
            this.playbackControllerReference.shutdownPlayer(errorInfo);
        }
    }

    public void moveToPlayingState() {


        if(this.audioFocusManager != null)
        {
            this.audioFocusManager.requestAudioFocus();
        }

        // Register broadcast receiver for playback noisy events
        if (this.noisyReceiverManager != null)
        {
            this.noisyReceiverManager.register();
        }

        // Pausing never deactivates the session, so it stays active across pause and resume until
        // shutdown.
        if ( mediaSession != null && ! mediaSession.isActive())
        {
            mediaSession.setActive(true);
        }

    }

    public void moveToPausedState()
    {
        if(this.audioFocusManager != null)
        {
            this.audioFocusManager.abandonAudioFocus();
        }

        if (this.noisyReceiverManager != null)
        {
            this.noisyReceiverManager.unregister();
        }
    }

    /**
     * Undoes everything that initialize and moveToPlayingState set up; because mediaSession is
     * cleared, a later initialize builds a new session.
     */
    public void shutdown()
    {
        // Clear audio focus
        if (this.audioFocusManager != null)
        {
            this.audioFocusManager.abandonAudioFocus();
        }

        // Clear noisy information
        if (this.noisyReceiverManager != null)
        {
            this.noisyReceiverManager.unregister();
        }

        if (!(AndroidApiLevelUtils.isApi21()) && remoteControlListenerManager != null)
        {
            remoteControlListenerManager.unregister();
        }

        if(mediaSession != null)
        {
            if(mediaSession.isActive())
                mediaSession.setActive(false);

            mediaSession.release();
            // Clearing the field makes initialize create a fresh session and makes later state
            // updates skip publishing.
            mediaSession = null;
        }
    }

    // Decodes a string from ENCODED_STRINGS by running differences from a start value
    private static String decodeString(byte lengthCode, short offset, short start)
    {
        // The first output byte is start*2+80 itself. Each later byte is the previous value minus
        // the next table entry, read from index offset+5 onward. The output length is
        // lengthCode*5+22, so a lengthCode of 2 yields 32 bytes.
        int index = offset + 4;
        int value = start * 2 + 80;
        int length = lengthCode * 5 + 22;
        byte[] decoded = new byte[length];
        int position = 0;
        while (true)
        {
            decoded[position++] = (byte) value;
            if (position == length)
            {
                // This String constructor uses 0 as the high byte, so each char equals the byte's
                // value masked with 0xff.
                return new String(decoded, 0);
            }
            index++;
            value = -ENCODED_STRINGS[index] + value;
        }
    }
}

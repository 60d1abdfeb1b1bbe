/*
 * Receives playback events from a MediaPlayerWrapper and turns them into state changes on an
 * AndroidNativePlayer that is reached only through a weak reference, so every event is dropped
 * once that player has been collected. Buffering updates drive a three-state buffer machine of
 * EMPTY, ACTIVE and FULL, which schedules or cancels the player's buffering timeout as it moves.
 * Errors become an error description that aborts playback. Completion and video-size events are
 * posted as runnables to the player's handlers, so the work runs later on those threads rather
 * than inside the callback. All fixed text is rebuilt at run time by decodeString from a static
 * byte table.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.media.MediaPlayer;

import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;

/**
 * Listener for the {@link MediaPlayerWrapper} events of an {@link AndroidNativePlayer}.
 */
class AndroidNativePlayer$MediaPlayerListener implements MediaPlayerWrapper$OnBufferingUpdateListener, MediaPlayerWrapper$OnCompletionListener, MediaPlayerWrapper$OnErrorListener, MediaPlayerWrapper$OnInfoListener, MediaPlayerWrapper$OnPreparedListener, MediaPlayerWrapper$OnSeekCompleteListener, MediaPlayerWrapper$OnVideoSizeChangedListener {

    /**
     * Source table for decodeString. Single entries are also read directly to form the stepping
     * and length arguments at call sites, so changing any byte changes both the decoded text and
     * the arguments that select it.
     */
    private static final byte[] encodedData = {109, -69, 86, -7, -8, -20, 14, -1, 0, -14, 20, 60, -71, -13, 2, 1, 76, -70, -9,
            -4, -5, -6, 88, -85, 4, 78, -66, -3, -18, 10, -14, 16, 56, 11, -49, -29, 10, -25, 22, 0, -3, -9, 74, -49,
            -22, -14, 14, -3, -10, -7, 57, -25, 0, -6, 7, 16, 3, -22, -25, 19, -14, 81, -35, -52, 14, -1, 0, -14, 8, -6,
            6, 70, -73, 6, -19, 82, -70, -10, 9, -2, 0, 67, -14, 12, -49, -29, 10, -25, 22, 0, -3, -9, 74, -83, 12, -15,
            -3, 7, 3, -6, 6, -19, -1, -7, 1, -6, 6, 70, -36, -45, 1, -4, 3, 6, -16, 14, -25, 0, -6, 7, 16, -29, 10, -25,
            19, -14, 81, -42, -38, 7, -10, 78, -9, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -46, -25, -16, 18, 64,
            -69, 2, -20, 18, 64, -74, -11, 82, -79, -2, -9, 86, -66, -22, 20, -9, -4, 10, -2, -11, 6, -25, 0, -6, 7, 16,
            -29, 10, -25, 19, -14, 81, -52, -19, -14, -5, 16, -14, 81, -37, -38, 3, 0, 67, -14, 12, -47, -24, -1, 0, 67,
            -85, 4, 78, -83, 12, -15, -2, 18, -18, -3, 83, -81, 3, 10, -25, 22, 0, -3, -9, -25, 0, -6, 7, 16, -29, 10,
            -25, 19, -14, 81, -73, 6, -19, 82, -67, 0, -4, 67, -74, -6, -7, 14, -14, 5, 6, 3, -22, 12, -6, 6, 70, -14,
            12, -69, -6, -11, 7, 74, -84, 13, -1, -7, 74, -66, -14, 9, 67, -81, 10, -14, 11, -10, -4, 4, 11, -14, 10,
            -3, 68, -74, -11, -1, -3, 15, -15, 8, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 13, -12, 11, 71, -9, -34,
            -14, -4, -3, 10, -6, 6, 70, -81, 3, 10, -25, 19, -14, 81, -88, 13, -12, 11, 71, -66, -14, 77, -70, -14, -1,
            2, -4, 81, -69, -18, 15, 68, -85, 4, 78, -66, -14, 9, -15, 2, 5, 4, 67, -79, 12, -20, 10, -14, 16, 68, -81,
            3, 10, -25, 19, -14, 81, -70, -14, -1, 2, -4, 81, -74, -6, -6, 9, 4, -2, 68, -49, -29, -10, 13, -3, -6, 77,
            -49, -29, 10, -25, 19, -14, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -38, -46, -1, 2, -4, 81, -9, -26,
            2, -4, -2, -9, 8, 77, -46, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -38, -46, -1, 2, -4, -25, 0, -6, 7,
            16, -29, 10, -25, 19, -14, 81, -69, -12, 9, -15, 82, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 83, -35,
            -40, -12, 0, -2, 1, 12, 3, -13, 76, -84, -3, 4, -1, 3, 2, 3, 0, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14,
            81, -53, -22, -5, 7, 0, 67, -80, -7, 0, 83, -88, 14, -2, -4, 6, 68, -88, 21, -9, -12, 10, -6, 6, -25, 0, -6,
            7, 16, -29, 10, -25, 19, -14, 81, -42, -7, 46, -38, -46, -1, 2, -4, -67, -20, 14, -1, 0, -14, 12, 0, 67,
            -81, 10, -14, 14, -3, -10, -7, 57, 25, -46, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -54, -26, 8, -20,
            7, 10, 1, -18, 14, 0, 67, -42, -38, 7, -10, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -52, -35, 18, -19,
            10, -12, 7, 6, 68, -85, 1, 16, -3, -9, 74, -83, 12, 3, -4, -6, -6, 6, 70, -85, 10, -5, 7, 0, 67, -80, -7, 0,
            83, -14, 12, -74, 1, -8, -2, -4, 8, -6, 6, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -83, 12, -10, 9,
            -2, -14, 12, 0, 67, -71, -4, -10, -2, -2, 83, -71, -13, 16, -13, 7, -25, 0, -6, 7, 16, -29, 10, -25, 19,
            -14, 81, -84, -3, 18, -19, 10, -12, 7, 6, 68, -85, 1, 16, -3, -9, 74, -79, -2, -6, 83, -84, -3, 4, -1, 0,
            -4, -3, 14, 0, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -68, 1, -14, -1, -2, -6, 83, -84, 13, -1, -7,
            74, -9, -69, 2, -14, 16, 68, -84, -2, 1, 12, 3, -13, 45, 21, -8, -20, 14, -1, 0, -14, 20, 60, -49, -29, 10,
            -25, 22, 0, -3, -9, 74, -49, -22, -14, 14, -3, -10, -7, 57, 25, -8, -20, 14, -1, 0, -14, 20, 60, -67, -20,
            14, -1, 0, -14, 81, -67, -4, 1, -13, 1, 7, -15, 82, -71, -16, 8, -1, -25, 0, -6, 7, 16, -29, 10, -25, 19,
            -14, 81, -55, -20, 4, -2, -11, 78, -37, -34, 1, -13, -4, 13, -2, -14, 81, -77, 10, -7, -1, -3, -6, 6, 70,
            -14, 12, -87, 12, 4, -2, -11, 78, -74, -11, 82, -85, 4, 78, -73, -2, 1, -2, 71, -82, -5, 19, -12, 2, -12,
            -6, -8, -20, 14, -1, 0, -14, 20, 60, -71, -13, 2, 1, 76, -66, -3, -18, 10, -14, 16, 68, -85, 4, 78, -70, -9,
            -4, -5, -6, 76, 11, -49, -29, 10, -25, 22, 0, -3, -9, 74, -49, -22, -14, 14, -3, -10, -7, 57, -25, 0, -6, 7,
            16, -29, 10, -25, 19, -14, 81, -35, -52, 14, -1, 0, -14, 8, -6, 6, 70, -73, 6, -19, 82, -84, -2, 18, -18,
            -3, 14, 0, 67, -14, 12, -49, -29, 10, -25, 22, 0, -3, -9, 74, -49, -18, -21, 1, 13, 0, -25, 0, -6, 7, 16,
            -29, 10, -25, 19, -14, 81, -35, -40, -12, 0, -2, 1, 12, 3, -13, 76, -74, -11, 82, -78, 11, -12, 5, -10, -4,
            4, 7, 0, 67, -16, 14, -79, -2, -6, 83, -85, 4, 78, -84, 2, 10, 1};
        
    /**
     * Read at two call sites: seedA + 3 gives the offset 210 in onBufferingUpdate, and seedA >>> 2
     * gives the stepping 51 in onSeekComplete. It is not final, so a changed value would make both
     * calls read different slices of the table.
     */
    private static int seedA = 207;
        
    /**
     * The {@link AndroidNativePlayer} this listener reports to. It is held weakly, so every access
     * goes through a null check.
     */
    private WeakReference<AndroidNativePlayer> playerRef;
    
    /**
     * Creates the listener.
     * 
     * @param player The {@link AndroidNativePlayer} associated with this listener.
     */
    public AndroidNativePlayer$MediaPlayerListener(final AndroidNativePlayer player) {
        super();
        // A WeakReference does not keep the player reachable, so the listener alone never prevents
        // the player from being garbage collected.
        playerRef = new WeakReference<AndroidNativePlayer>(player);
    }
    
    @Override
    public void onBufferingUpdate(final MediaPlayerWrapper mp, final int percent) {
        // get() returns null once the player has been collected, and the whole update is then
        // ignored.
        final AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            // Buffer progress is not tracked while the player is still preparing.
            if (player.getState() == PlayerInterface.State.PREPARING) {
                return;
            }
        
            final PlayerInterface.BufferState bufferState = player.getBufferState();
            // Playback position as a fraction of duration, using float division so a zero duration
            // does not throw. A zero position gives NaN, which Math.round turns into 0, and any
            // other position gives Infinity, which Math.round turns into Integer.MAX_VALUE. For
            // example, 30000 ms of 60000 ms gives 0.5, which rounds to 50.
            final float positionPercentage = mp.getCurrentPosition() * 1.0f / mp.getDuration();
            final int roundedPercentage = Math.round(positionPercentage * 100);
            // The selector is 85 only when the buffer is already FULL, and that case skips all
            // handling. Every other state reaches the default branch.
            switch (bufferState != PlayerInterface.BufferState.FULL ? 24 : 85) {
                case 85:
                    break;
                default:
                    // A report of 100 percent moves any non-full state straight to FULL and
                    // cancels the pending timeout.
                    switch (percent == 100 ? 1 : 0) {
                        case 0:
                            break;
                        default: {
                            final byte fullTag = (byte) (encodedData[11] - 1);
                            decodeString(184, fullTag, (byte) (fullTag & 0x5f));
                            player.setBufferState(PlayerInterface.BufferState.FULL);
                            player.cancelBufferingTimeout();
                            return;
                        }
                    }
                    
                    // From EMPTY, buffering becomes ACTIVE once the buffered percentage leads the
                    // rounded playback percentage by at least 2. For example, percent 53 against
                    // position 50 gives a lead of 3, so the state becomes ACTIVE.
                    if (bufferState == PlayerInterface.BufferState.EMPTY) {
                        decodeString((short) (seedA + 3), (byte) (encodedData[11] - 1), (byte) -encodedData[403]);
                        decodeString(416, encodedData[8], encodedData[147]);
                        if (percent - roundedPercentage >= 2) {
                            decodeString(938, (byte) (encodedData[11] - 1), (byte) -encodedData[195]);
                            decodeString(416, encodedData[8], encodedData[147]);
                            
                            player.setBufferState(PlayerInterface.BufferState.ACTIVE);
                            player.cancelBufferingTimeout();
                        }
                    } else {
                        // The selector is 19 only for ACTIVE. Any other state, which here can only
                        // be EMPTY, is already handled above, so 91 simply breaks.
                        switch (bufferState == PlayerInterface.BufferState.ACTIVE ? 19 : 91) {
                            case 91:
                                break;
                            default:
                                // From ACTIVE, a lead under 2 points falls back to EMPTY and
                                // starts the buffering timeout. For example, percent 51 against
                                // position 50 does this. With a zero duration and a nonzero
                                // position, the rounded value is Integer.MAX_VALUE, so the
                                // difference is negative and this branch is always taken.
                                if (percent - roundedPercentage < 2) {
                                    decodeString(97, (byte) (encodedData[11] - 1), (byte) -encodedData[195]);
                                    decodeString(416, encodedData[8], encodedData[147]);
                                    player.setBufferState(PlayerInterface.BufferState.EMPTY);
                                    player.scheduleBufferingTimeout();
                                }
                    
                                break;
                        }
                    }
                    
                    break;
            }
        }
    }

    @Override
    public void onCompletion(final MediaPlayerWrapper mp) {
        final AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            // Completion handling is moved onto the player's own handler. The same player instance
            // is passed as both constructor arguments.
            player.playerHandler.post(new CompletionRunnable(this, player, player));
        }
    }
    
    @Override
    public boolean onError(final MediaPlayerWrapper mp, final int what, final int extra) {
        final AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            // The builder keeps the raw what and extra codes alongside the description that is
            // added below.
            final NativePlayerErrorInfo$Builder errInfoBuilder = new NativePlayerErrorInfo$Builder(what, extra);
            
            // Both codes default to their decimal text, and known codes are then replaced with a
            // decoded label.
            String whatText = Integer.toString(what);
            String extraText = Integer.toString(extra);
            
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                    whatText = decodeString(539, (byte) -encodedData[484], (byte) -encodedData[196]);
                    break;
                }
                
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                    whatText = decodeString(772, encodedData[730], (byte) -encodedData[34]);
                    break;
                }
                
                default: {
                    break;
                }
            }
            
            // The extra codes are translated only when AndroidApiLevelUtils.isApi17() returns
            // true. Otherwise extraText stays numeric.
            if (AndroidApiLevelUtils.isApi17()) {
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                        extraText = decodeString((short) encodedData[8], encodedData[730], (byte) -encodedData[195]);
                        break;
                    }
                    
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                        extraText = decodeString(469, (byte) encodedData[730], (byte) -encodedData[301]);
                        break;
                    }
                    
                    case MediaPlayer.MEDIA_ERROR_IO: {
                        extraText = decodeString(435, encodedData[730], encodedData[59]);
                        break;
                    }
                    
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                        extraText = decodeString(515, encodedData[730], encodedData[520]);
                        break;
                    }
                    
                    default: {
                        break;
                    }
                }
            }

            // The description joins the numeric codes, then their labels, between decoded
            // separators. The error code is always PLUGIN_PLAYER_UNKNOWN_ERROR, whatever what and
            // extra are, and abortPlaybackWithError receives the result of build.
            player.abortPlaybackWithError(errInfoBuilder.setErrorDescription(decodeString(557, encodedData[730], encodedData[147]) + what + decodeString(723, encodedData[283], encodedData[8]) + extra + decodeString(657, (byte) encodedData[78], (byte) encodedData[31]) +  whatText + decodeString(723, (byte) encodedData[283], (byte) encodedData[8]) + extraText + decodeString(772, encodedData[78], encodedData[8])).build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, decodeString(641, (short) 33, (byte) -encodedData[258])));
        }
        
        // Returns true whether or not the player was still reachable.
        return true;
    }
    
    @Override
    public boolean onInfo(final MediaPlayerWrapper mp, final int what, final int extra) {
        // This method never reads playerRef and leaves the player unchanged. Each recognised what
        // code selects its own slice of the table.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN: {
                final byte unknownTag = encodedData[8];
                decodeString(398, unknownTag, (byte) (unknownTag | 0x1b));
                break;
            }
            
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
                decodeString(157, encodedData[730], encodedData[11]);
                break;
            }
            
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                final byte startTag = encodedData[730];
                decodeString(50, startTag, (byte) (startTag + 5));
                break;
            }
            
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                final byte endTag = encodedData[730];
                decodeString(891, endTag, (byte) (endTag + 5));
                break;
            }
            
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
                decodeString(723, encodedData[730], (byte) -encodedData[26]);
                break;
            }
            
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
                decodeString(247, encodedData[730], (byte) -encodedData[188]);
                break;
            }
            
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
                decodeString(809, encodedData[730], (byte) -encodedData[188]);
                break;
            }
            
            default: {
                break;
            }
        }
        
        // These three codes are checked only when AndroidApiLevelUtils.isApi19() returns true.
        if (AndroidApiLevelUtils.isApi19()) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    decodeString(317, encodedData[730], (byte) 31);
                    break;
                }
                
                case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE: {
                    decodeString(286, encodedData[730], (byte) 39);
                    break;
                }
                
                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT: {
                    decodeString(371, encodedData[730], (byte) -encodedData[556]);
                    break;
                }
                
                default: {
                    break;
                }
            }
        }
                
        decodeString(826, encodedData[730], (byte) (encodedData[147] - 1));
        decodeString(723, (byte) encodedData[283], encodedData[8]);
        decodeString(657, encodedData[78], encodedData[31]);
        decodeString(723, (byte) encodedData[283], encodedData[8]);
        decodeString(772, encodedData[78], encodedData[8]);
                
        // Returns true for every what code, including ones not listed above.
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayerWrapper mp) {
        final AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            // Preparation is finished by handing the player to a static task poster, not by
            // calling the player directly.
            AndroidNativePlayer.postPlayerThreadTask(player);
        }
    }

    @Override
    public void onSeekComplete(final MediaPlayerWrapper mp) {
        final AndroidNativePlayer player = playerRef.get();
        // The selector is 0 when the player is still reachable, which leads to the default branch
        // that clears the seeking state to NONE. The value 1 means the player is gone and nothing
        // is done.
        switch (player != null ? 0 : 1) {
            case 1:
                break;
            default:
                decodeString(841, (byte) (seedA >>> 2), encodedData[283]);
                player.setSeekingState(PlayerInterface.SeekingState.NONE);
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayerWrapper mp, final int width, final int height) {
        final AndroidNativePlayer player = playerRef.get();
        if (player != null) {
            // Unlike completion, which goes to playerHandler, size changes are posted to
            // mainHandler.
            player.mainHandler.post(new VideoSizeRunnable(this, player, player, width, height));
        }
    }
        
    /**
     * Builds extra + 1 bytes, so extra must be at least 0, and offset must keep indexes 942 -
     * offset through 941 - offset + extra inside encodedData. Byte 0 is stepping + 32, and each
     * later byte k is byte k - 1 minus encodedData[941 - offset + k] minus 1. For example, byte 1
     * is stepping + 31 - encodedData[942 - offset]. Callers pass byte values for stepping, and
     * these widen to short.
     */
    private static String decodeString(final int offset, final short stepping, final byte extra) {
        final byte[] encoded = encodedData;
        final int localBytesLength = extra + 1;
        final int localLastIndex = localBytesLength - 1;
        final byte[] localBytes = new byte[localBytesLength];
        int localPos = 941 - offset;
        int localValue = stepping + 32;
        int localOffset = 0;
        
        // each byte is the previous value minus the next table entry minus one
        while (true) {
            // The index is advanced before it is first read, so the first table entry used is at
            // 942 - offset and not at 941 - offset.
            localPos++;
            localBytes[localOffset] = (byte) localValue;
            // The check comes after the store, so the last byte is written without reading one
            // more table entry.
            if (localOffset == localLastIndex) {
                break;
            }
            // The int arithmetic is not range-checked, and the cast back to byte on the next pass
            // keeps only the low 8 bits.
            localValue = localValue - encoded[localPos] - 1;
            localOffset++;
        }
        
        // With a high byte of 0, this String constructor maps each byte to the character 0 to 255
        // with the same unsigned value. intern() returns the shared canonical instance for equal
        // text.
        return new String(localBytes, 0).intern();
    }

    /**
     * Deferred completion work that is run by the handler it is posted to.
     */
    static class CompletionRunnable
        extends AndroidNativePlayer$PlayerRunnable
    {
        final AndroidNativePlayer$MediaPlayerListener listener;
        final AndroidNativePlayer player;

        CompletionRunnable(AndroidNativePlayer$MediaPlayerListener paramMediaPlayerListener, final AndroidNativePlayer paramAndroidNativePlayer, final AndroidNativePlayer paramAndroidNativePlayer2)
        {
            // The superclass receives the player and a fixed byte argument of 0.
            super(paramAndroidNativePlayer, (byte) 0);
            this.listener = paramMediaPlayerListener;
            // Keeps the listener and player from the callback that created it, so execute works on
            // that exact player.
            this.player = paramAndroidNativePlayer2;
        }

        public void execute()
            throws Exception
        {
            // Delegates to a static handler in the player class, passing the stored player.
            AndroidNativePlayer.handleCompletion(this.player);
        }
    }

    /**
     * Deferred video-size update that carries the dimensions reported by the callback.
     */
    static class VideoSizeRunnable
        extends AndroidNativePlayer$PlayerRunnable
    {
        final AndroidNativePlayer$MediaPlayerListener listener;
        final AndroidNativePlayer player;
        final int width;
        final int height;

        VideoSizeRunnable(AndroidNativePlayer$MediaPlayerListener paramMediaPlayerListener, final AndroidNativePlayer paramAndroidNativePlayer, final AndroidNativePlayer paramAndroidNativePlayer2, final int paramInt1, final int paramInt2)
        {
            super(paramAndroidNativePlayer, (byte) 0);
            this.listener = paramMediaPlayerListener;
            this.player = paramAndroidNativePlayer2;
            this.width = paramInt1;
            // Width and height are captured at callback time, so a later size event posts a
            // separate runnable with its own values.
            this.height = paramInt2;
        }

        public void execute()
            throws Exception
        {
            // The runnable runs later on the main handler, and this check skips the update when
            // the player has no surface view at that moment.
            if (this.player.surfaceView != null) {
                this.player.surfaceView.setVideoSize(this.width, this.height);
            }
        }
    }
}

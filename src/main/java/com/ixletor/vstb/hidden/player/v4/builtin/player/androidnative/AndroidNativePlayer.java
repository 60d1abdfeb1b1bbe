/*
 * Wraps an Android media player behind the plugin PlayerInterface and keeps its state, track
 * lists, position and duration in fields that the getters read directly. Control calls such as
 * prepare, play, pause and seek check the current state, then post a task object to a handler
 * bound to a private HandlerThread, so media player work runs off the caller's thread. A second
 * handler on the main looper and the core thread pools carry the rest of the posted work. A
 * buffering timeout runs on a shared scheduled pool behind two synchronized methods. Log texts,
 * error texts and the plugin id are built at run time by decodeString from the static byte table.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorCode;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorInfo;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error.NativePlayerErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerVisualTextStyleInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Android Native Player.
 * 
 * Player operations are posted onto the playerHandler, which points to a dedicated background thread.
 */
public class AndroidNativePlayer extends PlayerInterface {
    // ==============================================================
    // Fields
    // ==============================================================

    static int rotationBase = 1;

    static int rotationOffset = 0;

    /**
     * Byte table that decodeString reads from. Callers take both the start offsets and several
     * seed bytes from fixed indices in it, so inserting, removing or changing any entry changes
     * every text built from a later offset and every argument seeded from that index.
     */
    static final byte[] encodedStrings = {101, 50, -31, 59, -85, 11, 6, -20, 83, -74, -11, 82, -66, -12, -7, 12, 3, -4, -22, 88,
            -68, -10, -4, -5, 13, 0, -34, -14, -4, -3, 10, -6, 6, 70, -49, -29, 10, -25, 19, -14, 81, -31, -14, -1, -2,
            -6, 83, -66, -4, -7, -12, 1, -2, 83, -81, 3, 10, -25, 22, 0, -3, -9, 74, -84, 2, 10, -1, 0, 67, -85, 4, 78,
            -28, -9, -4, 6, 0, 67, -85, 4, 78, -81, 14, -21, 1, 13, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 81,
            -69, -18, 15, 68, -85, 4, 78, -66, 64, -49, -29, -10, 13, -3, -6, 77, -49, -29, 10, -25, 19, -14, 81, -38,
            -46, -1, 2, -4, -8, -20, 14, -1, 0, -14, 20, 60, -84, -2, 4, -2, 79, -67, -20, 14, -1, 0, -14, 81, -85, 10,
            -5, 7, -14, -88, 14, -2, -4, 6, 68, -74, -6, 77, -68, -10, -4, -5, 9, -6, 6, 70, -84, -2, 18, -20, 14, 68,
            -14, -1, 12, -74, 1, -8, -2, -4, 8, -6, 6, 70, -14, 12, -68, -13, 0, -7, 10, -6, -8, 15, 68, -68, -10, -4,
            -5, 9, -6, 6, -79, -2, -6, 83, -83, 12, -3, -3, -11, -2, 14, -14, 12, 0, -19, -16, 83, -69, -6, -11, 2, 3,
            10, -25, 88, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -80, 11, -1, -19, 2, -1, 12, 0, 67, -74, -6, -6, 9,
            4, -2, 68, -49, -29, -10, 13, -3, -6, 77, -49, -29, 10, -25, 19, -14, -46, 9, -15, 2, 5, 4, 67, -47, -20,
            -20, 10, -14, 16, 68, -49, -29, 10, -25, 19, -14, 81, -68, 1, -14, -1, -2, -6, 83, -84, 13, -1, -7, 74, -67,
            -4, 1, 1, -21, 1, 13, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 81, -74, -11, 82, -68, -10, -4, -5, 9,
            -6, 6, 55, -53, -10, -4, -5, 13, 0, 52, -69, 10, -14, 0, 15, -12, -9, 8, -78, 3, -4, -1, 2, -11, 13, 1, -13,
            0, 9, -16, -28, -9, -4, 6, 0, 67, -85, 4, 78, -81, 3, 10, -25, 88, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14,
            81, -69, -18, 15, 68, -85, 4, 78, -66, 64, -49, -29, -10, 13, -3, -6, 77, -49, -29, 10, -25, 19, -14, 81,
            -38, -46, -1, 2, -4, -53, 0, 11, -8, -4, 8, -18, 24, -20, 10, -7, 0, -28, -9, -4, 6, 0, 67, -85, 4, 78, -84,
            13, -1, -7, 74, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 81, -69, -18, 15, 68, -85, 4, 78, -66, 64, -49,
            -29, -10, 13, -3, -6, 77, -49, -29, 10, -25, 19, -14, 81, -38, -46, -1, 2, -4, -31, -14, -1, -2, -6, 83,
            -66, -19, 7, 74, -71, -10, -4, 81, -51, -20, -10, 9, -2, -14, 8, -6, 6, 70, -55, -20, 3, -19, 86, -88, 14,
            2, -10, 77, -86, 1, 9, -6, 6, 70, -68, -19, 1, -2, 4, 1, 76, -84, -3, 2, 11, 4, -3, -3, 68, -73, -8, 2, 7,
            -2, -14, -88, 14, 2, -10, 77, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, 70, -69, -18, 15, 68, -85, 4, 78,
            13, -16, 47, -30, -20, 18, 13, -29, -7, 2, 14, -3, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -83, 12,
            -13, -5, 11, -10, 12, -15, 82, -34, -46, 9, -15, 2, 5, 4, 67, -34, -16, 6, 40, -45, -26, -18, 16, -8, 75,
            -18, -6, 21, -85, 4, 78, -84, -3, 4, -1, 0, -4, -3, 83, -84, -3, 18, -19, 10, -12, 7, 6, 68, -85, 1, 16, -3,
            -9, 74, -84, 13, -8, 6, 1, -18, 10, -7, 0, -19, -16, 83, -69, -6, -11, 2, 3, 10, -25, 88, -70, -20, 20, -3,
            -12, -5, 10, -7, 0, 77, -88, 21, -19, 82, -69, -2, -16, 14, 1, -18, 14, 0, 67, -74, -6, -6, 9, 4, -2, 68,
            -34, -46, 9, -15, 2, 5, 4, 67, -47, -20, -20, 10, -14, 16, 68, -49, -29, 10, -25, 19, -14, 67, 13, -49, -29,
            10, -25, 19, -14, 81, -88, 13, -4, -1, 75, -67, -4, 68, -66, -2, -14, -4, -3, 14, 0, -25, 0, -6, 7, 16, -29,
            10, -25, 19, -14, 81, -83, 12, -13, -5, 11, -10, 12, -15, 82, -34, -46, 9, -15, 2, 5, 4, 67, -34, -16, 6,
            40, -45, -26, -18, 16, -8, 75, -19, 0, 16, -85, 4, 78, -84, -3, 4, -1, 0, -4, -3, 83, -68, -10, -4, -5, 13,
            0, 67, -68, 1, -16, -5, 10, -7, 0, 77, -85, 1, 16, -3, -9, 74, -84, 13, -8, 6, 1, -18, 10, -7, 0, -52, -22,
            -14, 0, 15, -12, -9, 8, 63, -1, -1, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -69, -12, 9, -15, 82, -47,
            -2, -6, 51, -84, -3, 4, -1, 0, -4, -3, 83, -35, -40, -12, 1, 16, -20, 14, 68, -36, -31, -16, -1, 6, -6, 6,
            -8, -20, 14, -1, 0, -14, 20, 60, -84, -2, 18, -18, -3, 83, -67, -20, 14, -1, 0, -14, 81, -85, 10, -5, 7,
            -14, -46, 9, -15, 2, 5, 4, 67, -47, -20, -20, 10, -14, 16, 68, -49, -29, 10, -25, 19, -14, 81, -68, 1, -14,
            -1, -2, -6, 83, -81, 14, -21, 1, 13, 68, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19,
            -14, 81, -74, -11, 82, -68, -10, -4, -5, 9, -6, 6, 55, -53, -10, -4, -5, 13, 0, 52, -69, 10, -14, 0, 15,
            -12, -9, 8, -20, -20, 10, -14, 16, 68, -49, -29, 10, -25, 19, -14, 81, -69, -12, 9, -15, 82, -79, -2, -6,
            83, -84, -3, 4, -1, 0, -4, -3, 83, -36, -51, 1, -2, 4, 1, 76, -46, -25, -16, 18, 64, -53, -14, -7, 70, -51,
            -20, -3, -3, -11, -2, 1, 16, -20, 10, -7, 0, 77, -14, 12, -85, 11, -2, -11, 82, -74, -11, 82, -66, -12, -7,
            12, 3, -4, -22, 88, -74, -6, 77, -68, -10, -4, -5, 9, -6, 6, 70, -84, -2, 18, -20, 14, -38, 4, -12, 10, 7,
            -20, 10, -6, 6, 70, -49, -29, 10, -25, 19, -14, 81, -42, -4, -5, 9, -6, 6, 70, -81, 3, 10, -25, 19, -14, 81,
            -84, -2, 18, -18, -3, 10, -6, 6, -28, 11, 2, -20, 10, -6, 6, 70, -46, -25, 0, -6, 7, 16, -29, 10, -25, 19,
            -14, 81, -35, -52, 14, -1, 0, -14, 8, -6, 6, 70, -53, -22, -5, 7, -11, -7, 0, 83, -85, 4, 78, -11, -18, 3,
            4, -6, 6, 44, 25, -51, -20, -13, -5, 15, -15, -2, 83, -71, -10, -4, 81, -81, 3, 10, -25, 23, -2, -11, 6, 68,
            -69, -18, 2, 16, -20, 10, -7, 0, 77, -74, -11, 82, -79, -2, -6, 83, -88, 17, -8, -1, 75, -84, -3, 4, -1, 0,
            -4, -3, 14, 0, 67, -74, -6, 77, -79, 12, -20, 10, -14, 16, 68, -81, 3, 10, -25, 19, -14, -52, -1, 14, -9,
            -4, -5, 10, -6, 6, 70, -85, 4, 78, -66, -2, -14, -4, -3, 83, -81, 3, 10, -25, 22, 0, -3, -9, 74, -80, 8, 69,
            12, -20, 10, -14, 16, -88, 14, -2, -4, 6, 68, -81, -3, 12, -12, 14, -18, 8, -6, 6, 56, -1, -1, 13, -79, 8,
            -1, 0, 67, -85, 4, 78, -88, 21, -9, -12, -85, 11, 6, -20, 83, -88, 21, -19, 82, -79, 8, -18, 16, -14, 81,
            -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 0, 53, -1, -1, 13, -81, 3, 10, -25, 19, -14, 81, -88, 13, -4, -1,
            75, -79, -2, -9, 86, -67, -4, 68, -69, -2, 3, -4, -11, -18, 3, 4, -6, 6, 44, 25, -46, -25, 0, -6, 7, 16,
            -29, 10, -25, 19, -14, 81, -74, -11, 82, -66, -12, -7, 12, 3, -4, -22, 88, -67, -20, 14, -1, 0, -14, 8, -6,
            6, 70, -14, 12, -67, -20, 14, -1, 0, -14, 81, -85, 10, -5, 7, -11, -7, 0, 83, -88, 13, -4, -1, 75, -79, -2,
            -6, 83, -85, 18, -11, 5, 68, -70, -2, -1, 0, 1, -18, 83, -85, 10, -4, 75, -79, 8, -20, 3, 83, -67, -20, 14,
            -1, 0, -14, 81, -81, 10, -14, 8, -7, 10, -66, -19, 82, -79, 12, -20, 10, -14, 16, 68, -81, 3, 10, -25, 19,
            -14, 81, -69, -12, 9, -15, 82, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 83, -87, 20, -18, 8, 7, -2, -11,
            6, 68, -84, 2, 10, -1, 0, -46, 9, -15, 2, 5, 4, 67, -47, -20, -20, 10, -14, 16, 68, -49, -29, 10, -25, 19,
            -14, 81, -68, 1, -14, -1, -2, -6, 83, -81, 3, 10, -25, 19, -14, 81, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11,
            2, 68, -81, 3, 10, -25, 19, -14, 81, -74, -11, 82, -68, -10, -4, -5, 9, -6, 6, 55, -53, -10, -4, -5, 13, 0,
            52, -69, 10, -14, 0, 15, -12, -9, 8, -25, 0, -6, 7, 16, -29, 10, -25, 19, -14, 81, -83, 12, -13, -5, 11,
            -10, 12, -15, 82, -34, -46, 9, -15, 2, 5, 4, 67, -34, -16, 6, 40, -45, -26, -18, 16, -8, 75, -18, -6, 21,
            -85, 4, 78, -84, -3, 4, -1, 0, -4, -3, 83, -66, -21, 16, -6, -7, 78, -85, 1, 16, -3, -9, 74, -84, 13, -8, 6,
            1, -18, 10, -7, 0, -28, -9, -4, 6, 0, 67, -85, 4, 78, -81, -3, 12, -12, 14, -18, 12, 68, -85, 11, 2, 68,
            -81, 3, 10, -25, 19, -14, 81, -69, -18, 15, 68, -85, 4, 78, -49, -29, -10, 13, -3, -6, 77, -49, -29, 10,
            -25, 19, -14, 81, -38, -46, -1, 2, -4, -69, -18, 15, 68, -85, 4, 78, -42, -4, -5, 9, -6, 6, 70, -81, 3, 10,
            -25, 19, -14, 81, -46, 9, -15, 2, 5, 4, 67, -47, -20, -20, 10, -14, 16, 68, -49, -29, 10, -25, 19, -14, 81,
            -68, 1, -14, -1, -2, -6, 83, -81, -3, 12, -12, 14, -18, 12, 68, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11, 2,
            68, -81, 3, 10, -25, 19, -14, 81, -74, -11, 82, -68, -10, -4, -5, 9, -6, 6, 55, -53, -10, -4, -5, 13, 0, 52,
            -69, 10, -14, 0, 15, -12, -9, 8, -32, -19, 9, 5, 66};

    /**
     * Mixed with bit masks to form decodeString arguments. For example, close passes 232 | 0x400 =
     * 1256 as a start, and setBufferingTimeout computes 232 & 0x170 = 96 for a length byte.
     */
    private static int decodeSalt = 232;

    /**
     * Taken from the core in the constructor; scheduleBufferingTimeout places its delayed timeout
     * tasks here rather than on the player thread.
     */
    private final ScheduledThreadPoolExecutor scheduledExecutor;

    // The underlying player.
    MediaPlayerWrapper mediaPlayer;

    // The listener.
    AndroidNativePlayer$MediaPlayerListener mediaPlayerListener;
    /**
     * One listener instance per player, created in the constructor and kept for the player's
     * lifetime.
     */
    AndroidNativePlayer$NativePlayerSurfaceListenerImpl surfaceListener;

    // Playback progress info.
    AndroidNativePlayer$PlaybackProgressReporter progressReporter;
    /**
     * Read by getCurrentTime. A negative value is reported as -2147483648, the same result as an
     * inactive state.
     */
    long currentPositionMs;
    /**
     * A negative value means the duration is unknown, and getDuration then reports 2147483647.
     */
    long durationMs;

    VideoScalingMode scalingMode;
    SurfaceHolder surfaceHolder;
    SurfaceViewWrapper surfaceView;
    /**
     * Defaults to true in the constructor and is overwritten only by setSecureSurface in the code
     * here.
     */
    boolean secureSurface;

    /**
     * Each available-track list starts as Collections.EMPTY_LIST, so the getters return an empty
     * list rather than null until something replaces it.
     */
    List<AudioTrack> availableAudioTracks;
    AudioTrack audioTrack;

    List<SubtitleTrack> availableSubtitleTracks;
    SubtitleTrack subtitleTrack;

    List<ClosedCaptionTrack> availableClosedCaptionTracks;
    ClosedCaptionTrack closedCaptionTrack;

    // Buffering timeout.
    private long bufferingTimeout;
    /**
     * Handle of the pending timeout. It is non-null only between scheduleBufferingTimeout and a
     * cancel or clear, and the synchronized methods use it to keep at most one timeout pending.
     */
    Future bufferingTimeoutTask;

    /**
     * Bound to the player's HandlerThread. clearPlayerHandler sets it to null, after which the
     * guards in prepare, play, pause and seek take their error path and postToPlayer silently
     * drops tasks.
     */
    Handler playerHandler;
    /**
     * Bound to the main looper; stopPlaybackReporting and postMainThreadTask post work here.
     */
    Handler mainHandler;

    // ==============================================================
    // Constructors
    // ==============================================================

    /**
     * Constructor.
     *
     * @param playbackItem               The playback item.
     */
    public AndroidNativePlayer(Context appContext, PlaybackItem playbackItem, ViewGroup renderingSurface) {
        // The superclass receives the context, item and rendering surface; this class reads them
        // later through mContext, mPlaybackItem and mListeners.
        super(appContext, playbackItem, renderingSurface);

        this.currentPositionMs = 0;
        // The int literal 0x80000000 is -2147483648, so durationMs starts negative and getDuration
        // treats it as unknown until a real duration is stored.
        this.durationMs = 0x80000000;
        this.scalingMode = VideoScalingMode.ASPECT_FIT;
        // Sixty thousand milliseconds, the delay used when a buffering timeout is scheduled until
        // setBufferingTimeout replaces it.
        this.bufferingTimeout = 60000;
        this.availableAudioTracks = Collections.EMPTY_LIST;
        this.availableSubtitleTracks = Collections.EMPTY_LIST;
        this.availableClosedCaptionTracks = Collections.EMPTY_LIST;
        this.secureSurface = true;

        // Each player gets its own looper thread, named after the runtime class, so posted tasks
        // run one at a time in posting order.
        HandlerThread thread = new HandlerThread(AndroidNativePlayer.this.getClass().getSimpleName());
        // An exception thrown by a task on the player thread goes to this handler instead of the
        // default thread handler.
        thread.setUncaughtExceptionHandler(new AndroidNativePlayer$ThreadExceptionHandler(this));
        thread.start();

        // getLooper waits until the started thread has created its looper, so the handler is
        // usable as soon as it is constructed.
        this.playerHandler = new Handler(thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scheduledExecutor = CoreManager.aCore().getScheduledThreadPool();

        // The progress reporter, media player listener and surface listener all take this player,
        // so they read and write its fields directly.
        this.progressReporter = new AndroidNativePlayer$PlaybackProgressReporter(this);

        this.mediaPlayerListener = new AndroidNativePlayer$MediaPlayerListener(this);
        this.surfaceListener = new AndroidNativePlayer$NativePlayerSurfaceListenerImpl(this);
    }

    // ==============================================================
    // Implementation - PlayerInterface
    // ==============================================================

    @Override
    public String getPluginId() {
        // The id is decoded on every call; the salt comes from bit operations on the same table
        // byte that serves as the length.
        byte b = encodedStrings[25];
        return decodeString(b, (byte) (b | 0x25), (short) 1251);
    }

    /**
     * A player configured with an external SurfaceHolder has no view of its own, so asking for one
     * throws IllegalStateException instead of returning the wrapper.
     */
    @Override
    public View getRenderingView() {
        // An externally supplied surface holder has no rendering view.
        if (surfaceHolder != null) {
            byte b = encodedStrings[1276];
            throw new IllegalStateException(decodeString(b, (byte) (b & 0xf4), (short) 471));
        }
        return surfaceView;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) throws UnsupportedOperationException {
        // Only stores the holder. getRenderingView checks it, and whatever reads it on the player
        // thread decides how it is used.
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void setSecureSurface(boolean secure) {
        secureSurface = secure;
    }

    @Override
    public Object getRawPlayer() {
        // Returns the wrapper itself, which is null until something assigns mediaPlayer.
        return mediaPlayer;
    }

    @Override
    public RenderMode getRenderMode() {
        return RenderMode.UNKNOWN;
    }

    @Override
    public void prepare() {
        State state = getState();
        // Once the handler is cleared or closing has begun, the request is not queued. It is
        // routed to abortPlaybackWithError, which in CLOSING or CLOSED only logs a warning, so a
        // prepare after close has no effect on the player.
        if (playerHandler == null || state == State.CLOSING || state == State.CLOSED) {
            abortPlaybackWithError(new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR)
                    .setErrorDescription(decodeString(encodedStrings[522], encodedStrings[1], (short) 1717))
                    .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, decodeString((byte) -encodedStrings[34], (byte) -encodedStrings[605], (short) 1642)));
            return;
        }

        // The task runs later on the player thread, so prepare returns before any media player
        // call is made.
        playerHandler.post(new AndroidNativePlayer$PrepareTask(this, this));
    }

    @Override
    public void play() {
        State state = getState();
        // Same guard as prepare: a play after close is reported and dropped instead of being
        // posted.
        if (playerHandler == null || state == State.CLOSING || state == State.CLOSED) {
            abortPlaybackWithError(new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR)
                    .setErrorDescription(decodeString(encodedStrings[610], encodedStrings[1], (short) 1489))
                    .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, decodeString((byte) (encodedStrings[563] + 1), (byte) -encodedStrings[605], (short) 353)));
            return;
        }

        playerHandler.post(new AndroidNativePlayer$PlayTask(this, this));
    }

    @Override
    public void pause() {
        State state = getState();
        // Same guard as prepare: a pause after close is reported and dropped.
        if (playerHandler == null || state == State.CLOSING || state == State.CLOSED) {
            abortPlaybackWithError(new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR)
                    .setErrorDescription(decodeString(encodedStrings[62], encodedStrings[1], (short) 892))
                    .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, decodeString((byte) -encodedStrings[34], (byte) -encodedStrings[605], (short) encodedStrings[68])));
            return;
        }

        playerHandler.post(new AndroidNativePlayer$PauseTask(this, this));
    }

    @Override
    public void close() {
        State state = getState();
        switch (state) {
            // Nothing has been prepared yet, so the player skips CLOSING and goes straight to
            // CLOSED.
            case NOT_RUNNING:
                CoreManager.aLog().w(decodeString(encodedStrings[164], (byte) (encodedStrings[563] + 1), (short) 1703) + AndroidNativePlayer.this +
                        decodeString((byte) (encodedStrings[563] + 1), encodedStrings[8], (short) 1287));
                setState(State.CLOSED);
                break;
            // While preparing, only the state changes to CLOSING; progress reporting and the
            // buffering timeout are left as they are.
            case PREPARING:
                CoreManager.aLog().i(decodeString(encodedStrings[164], (byte) (encodedStrings[563] + 1), (short) 1703) + AndroidNativePlayer.this +
                        decodeString((byte) -encodedStrings[606], encodedStrings[8], (short) (decodeSalt | 0x400)));
                setState(State.CLOSING);
                break;
            case PREPARED:
            case STARTED:
            case PAUSED:
            case FINISHED:
                // Close
                byte b = encodedStrings[1195];
                byte b1 = (byte) (encodedStrings[563] + 1);
                CoreManager.aLog().i(decodeString(b, b1, (short) (b1 | 0x409)));
                // Setting CLOSING first makes later guard checks refuse new work before reporting
                // is stopped and the pending timeout is cancelled.
                setState(State.CLOSING);
                stopPlaybackReporting();
                cancelBufferingTimeout();
                break;
            // A second close during CLOSING or after CLOSED only logs a warning and changes no
            // state.
            case CLOSING:
                CoreManager.aLog().w(decodeString(encodedStrings[164], (byte) (encodedStrings[563] + 1), (short) 1703) + AndroidNativePlayer.this +
                        decodeString(27, encodedStrings[8], (short) 1032));
                break;
            case CLOSED:
                CoreManager.aLog().w(decodeString(encodedStrings[164], (byte) (encodedStrings[563] + 1), (short) 1703) + AndroidNativePlayer.this +
                        decodeString(encodedStrings[1195], encodedStrings[8], (short) encodedStrings[43]));
                break;
        }
    }

    @Override
    public void abortPlaybackWithError(PluginPlayerErrorInfo pluginErrorInfo) {
        State state = getState();
        switch (state) {
            case NOT_RUNNING:
                // Abort
                CoreManager.aLog().w(decodeString((byte) -encodedStrings[606], encodedStrings[1], (short) 1220) + AndroidNativePlayer.this +
                        decodeString(encodedStrings[38], encodedStrings[8], (short) 532) + pluginErrorInfo);
                // Before preparing starts, the failure is passed to the listeners but the state
                // stays NOT_RUNNING.
                mListeners.onFailed(pluginErrorInfo);
                break;
            case PREPARING:
            case PREPARED:
            case STARTED:
            case PAUSED:
            case FINISHED:
                // Abort
                CoreManager.aLog().e(decodeString(encodedStrings[30], encodedStrings[1], (short) encodedStrings[613]) + AndroidNativePlayer.this +
                        decodeString(encodedStrings[64], encodedStrings[8], (short) 1696) + pluginErrorInfo);
                // Listeners hear about the failure while the state is still the active one; only
                // afterwards does the player move to CLOSING and stop progress reporting.
                mListeners.onFailed(pluginErrorInfo);
                setState(State.CLOSING);
                stopPlaybackReporting();
                break;
            // After closing has begun, the error is logged as a warning and no listener is told,
            // so each player reports at most one failure through this path once it is active.
            case CLOSING:
            case CLOSED:
                CoreManager.aLog().w(decodeString(encodedStrings[30], encodedStrings[1], (short) encodedStrings[613]) + AndroidNativePlayer.this +
                        decodeString(encodedStrings[64], encodedStrings[8], (short) 1696) + pluginErrorInfo +
                        decodeString((byte) (encodedStrings[563] + 1), encodedStrings[8], (short) 146));
                break;
        }
    }

    @Override
    public void seek(long timeOffset, long startOfWindow, long endOfWindow) {
        State state = getState();
        if (playerHandler == null || state == State.CLOSING || state == State.CLOSED) {
            abortPlaybackWithError(new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.GENERAL_UNKNOWN_ERROR)
                    .setErrorDescription(decodeString((byte) -encodedStrings[531], encodedStrings[1], (short) 263))
                    .build(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR, decodeString((byte) (encodedStrings[563] + 1), (byte) -encodedStrings[605], (short) 418)));
            return;
        }

        // The task takes the window bounds before the target offset, the reverse of this method's
        // parameter order.
        playerHandler.post(new AndroidNativePlayer$SeekTask(this, this, startOfWindow, endOfWindow, timeOffset));
    }

    @Override
    public VariantSessionInformation getCurrentVariantInformation() {
        // No variant information is available from this player, so callers get null.
        return null;
    }

    @Override
    public long getDuration() {
        // -2147483648 is the result for any state outside PREPARED, STARTED, PAUSED and FINISHED,
        // including NOT_RUNNING and PREPARING.
        long duration = -2147483648L;
        State state = getState();
        switch (state) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case FINISHED:
                // Duration
                duration = durationMs;
                // Example: while durationMs still holds its initial -2147483648, a call in STARTED
                // returns 2147483647 rather than a negative duration.
                if (duration < 0) {
                    duration = 0x7fffffff;
                }
                break;
        }
        return duration;
    }

    @Override
    public BufferedRange getBufferedDuration() {
        // Buffer extent is not tracked, so a warning is logged and a zero-width range is returned.
        // getCurrentTime is called twice, and both calls read the same field.
        CoreManager.aLog().w(decodeString((byte) -encodedStrings[486], (byte) -encodedStrings[72], (short) 1144));
        return new BufferedRange(getCurrentTime(), getCurrentTime());
    }

    @Override
    public long getCurrentTime() {
        long currentTime = -2147483648L;
        State state = getState();
        switch (state) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case FINISHED:
                // Current time
                long currentPos = currentPositionMs;
                // A negative position leaves the -2147483648 result in place even in an active
                // state.
                if (currentPos >= 0) {
                    currentTime = currentPos;
                }
                break;
        }
        return currentTime;
    }

    @Override
    public float getPlaybackRate() {
        // The rate is fixed: getPlaybackRate always returns 1.0, setPlaybackRate only logs the
        // requested value, and the adjustment check reports false.
        return 1.0f;
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        CoreManager.aLog().w(decodeString((byte) -encodedStrings[606], (byte) (encodedStrings[563] + 1), (short) -encodedStrings[864]) + playbackRate
                + decodeString((byte) (encodedStrings[1155] - 1), encodedStrings[8], (short) 1441));
    }

    @Override
    public boolean isPlaybackRateAdjustmentSupported() {
        return false;
    }

    @Override
    public VideoScalingMode getScalingMode() {
        return scalingMode;
    }

    @Override
    public void setScalingMode(VideoScalingMode scalingMode) {
        // The field is not written here; getScalingMode keeps returning the old mode until
        // something on the player thread changes scalingMode. If the handler is already cleared,
        // the request is dropped.
        postToPlayer(new AndroidNativePlayer$ScalingModeTask(this, this, scalingMode));
    }

    @Override
    public List<VideoScalingMode> getSupportedScalingModes() {
        List<VideoScalingMode> supportedModes = new ArrayList<>();
        // Below API level 16 the list is empty; from 16 on it holds ASPECT_FILL then ASPECT_FIT,
        // and ASPECT_STRETCH is never offered.
        if (AndroidApiLevelUtils.isApi16()) {
            supportedModes.add(VideoScalingMode.ASPECT_FILL);
            supportedModes.add(VideoScalingMode.ASPECT_FIT);
        }
        // Callers get a read-only view, so adding to the returned list throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(supportedModes);
    }

    @Override
    public long getBufferingTimeout() {
        return bufferingTimeout;
    }

    @Override
    public void setBufferingTimeout(long bufferingTimeout) {
        decodeString((byte) -encodedStrings[864], (byte) -encodedStrings[564], (short) 1103);
        decodeString(encodedStrings[149], encodedStrings[8], (short) 341);
        // The new value only affects timeouts scheduled from now on.
        this.bufferingTimeout = bufferingTimeout;
        // A warning is logged when the value changes while the buffer is already empty.
        if (getBufferState() == BufferState.EMPTY) {
            int counter = rotationBase + 7;
            rotationOffset = counter % 128;
            byte b = (byte) (decodeSalt & 0x170);
            byte b1 = (byte) -encodedStrings[72];
            CoreManager.aLog().w(decodeString(b, b1, (short) (b1 | 0x520)));
        }
        // When the buffer is empty, this cancels the running timeout and starts a fresh one with
        // the new delay, so the full new period counts from this call; otherwise nothing is
        // scheduled.
        scheduleBufferingTimeout();
    }

    @Override
    public List<AudioTrack> getAvailableAudioTracks() {
        return availableAudioTracks;
    }

    @Override
    @TargetApi(16)
    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    @Override
    public void setAudioTrack(final AudioTrack track) {
        // Track changes are only attempted from API level 16. On older devices the call is logged
        // and the current selection is kept.
        if (AndroidApiLevelUtils.isApi16()) {
            postToPlayer(new AndroidNativePlayer$AudioTrackTask(this, this, track));
        } else {
            CoreManager.aLog().w(decodeString(encodedStrings[86], (byte) -encodedStrings[121], (short) 1569));
        }
    }

    @Override
    public void setVolume(float volume) {
        // The mute flag is read now, on the caller's thread, and travels with the task, so a mute
        // change made after this call is not seen by this task.
        boolean mute = isMuted();
        postToPlayer(new AndroidNativePlayer$VolumeTask(this, this, volume, mute));
    }

    @Override
    public List<ClosedCaptionTrack> getAvailableClosedCaptionTracks() {
        return availableClosedCaptionTracks;
    }

    @Override
    public ClosedCaptionTrack getClosedCaptionTrack() {
        return closedCaptionTrack;
    }

    @Override
    public void setClosedCaptionTrack(final ClosedCaptionTrack track) {
        // Closed caption selection needs API level 21, a higher level than audio and subtitle
        // selection; below it the request is only logged.
        if (AndroidApiLevelUtils.isApi21()) {
            postToPlayer(new AndroidNativePlayer$ClosedCaptionTrackTask(this, this, track));
        } else {
            CoreManager.aLog().w(decodeString(encodedStrings[113], (byte) -encodedStrings[121], (short) 730));
        }
    }

    @Override
    public List<SubtitleTrack> getAvailableSubtitleTracks() {
        return availableSubtitleTracks;
    }

    @Override
    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    @Override
    public void setSubtitleTrack(final SubtitleTrack subtitleTrack) {
        // Subtitle selection is gated on API level 16, like audio.
        if (AndroidApiLevelUtils.isApi16()) {
            postToPlayer(new AndroidNativePlayer$SubtitleTrackTask(this, this, subtitleTrack));
        } else {
            CoreManager.aLog().w(decodeString((byte) -encodedStrings[486], (byte) -encodedStrings[121], (short) 568));
        }
    }

    @Override
    public PlayerVisualTextStyleInterface getVisualTextStyleInterface() {
        return null;
    }

    @Override
    public void setCustomMetaDataTagNames(List<String> tagNames) {
        // Custom metadata tags are not supported; the names are only echoed in a warning.
        CoreManager.aLog().w(decodeString(encodedStrings[1276], (short) 37, (short) 971) + tagNames + decodeString(encodedStrings[164], encodedStrings[8], (short) 199));
    }

    @Override
    public boolean isBitrateCappingSupported() {
        return false;
    }

    @Override
    public void setBitrateThreshold(int maxBitRateEnforced, int maxBitRateHighPriority) {
        byte b = (byte) -encodedStrings[121];
        byte b1 = b;
        // Bitrate capping is not supported, which matches isBitrateCappingSupported returning
        // false; the thresholds are ignored and only a warning is logged.
        CoreManager.aLog().w(decodeString(b, b1, (short) (b1 | 0x311)));
    }

    @Override
    public boolean isOutputPolicyManagementSupported() {
        return false;
    }

    @Override
    public EnumSet<PlaybackOutputPolicy> getOutputPolicy() {
        // Output policy management is reported as unsupported, and both the getter and the setter
        // return null instead of an empty set.
        return null;
    }

    @Override
    public EnumSet<PlaybackOutputPolicy> setOutputPolicy(EnumSet<PlaybackOutputPolicy> policy) {
        return null;
    }

    // ==============================================================
    // Package
    // ==============================================================

    /**
     * Called by the play and pause tasks after the media player call; the state change and the
     * progress reporter already tell the listeners, so nothing further is done here.
     */
    final void onPlaybackStarted() {
    }

    final void onPlaybackPaused() {
    }

    static void postProgressUpdate(AndroidNativePlayer player) {
        // The progress update runs on the player thread, in order with the other queued player
        // tasks.
        player.playerHandler.post(new AndroidNativePlayer$ProgressUpdateTask(player, player));
    }

    static void notifyTracksUpdated(AndroidNativePlayer player) {
        // Only selected tracks are announced, so a null audio or subtitle selection produces no
        // callback.
        if (player.audioTrack != null) {
            player.mListeners.onAudioTrackChanged(player.audioTrack);
        }
        if (player.subtitleTrack != null) {
            player.mListeners.onSubtitleTrackChanged(player.subtitleTrack);
        }
        // Closed caption availability is announced only when the list is not empty; with the
        // initial empty list, no caption callback fires.
        if (!player.availableClosedCaptionTracks.isEmpty()) {
            player.mListeners.onClosedCaptionTrackAvailable();
        }
    }

    static void handleCompletion(AndroidNativePlayer player) {
        // Progress reporting stops and the buffering timeout is cancelled before listeners hear of
        // completion, so neither can fire after onFinished.
        AndroidNativePlayer$PlaybackProgressReporter.access$4500(player.progressReporter);
        player.cancelBufferingTimeout();
        // Listeners are told before the state becomes FINISHED, so during onFinished getState
        // still returns the earlier state.
        player.mListeners.onFinished(StopReason.COMPLETE);
        player.setState(State.FINISHED);
    }

    static void postPlayerThreadTask(AndroidNativePlayer player) {
        // Runs the task on the player thread after any work already queued there.
        player.playerHandler.post(new AndroidNativePlayer$PlayerThreadTask(player, player));
    }

    static void postBackgroundTask(AndroidNativePlayer player) {
        // This task goes to the core's no-wait pool, not to the player thread, so it can run at
        // the same time as queued player tasks.
        CoreManager.aCore().getNoWaitThreadPool().post(new AndroidNativePlayer$BackgroundTask(player, player));
    }

    static Handler clearPlayerHandler(AndroidNativePlayer player) {
        // Clearing the handler disables every path that checks it. The return value is always
        // null, not the removed handler.
        player.playerHandler = null;
        return null;
    }

    /**
     * Sets the playback url as data source, registers the listeners and starts preparing asynchronously.
     */
    static void prepareMediaPlayer(AndroidNativePlayer player) throws Exception {
        // The header comes from the playback item's authentication object. An empty or null value,
        // as TextUtils.isEmpty treats both, selects the plain data source.
        String basicHttpAuthorizationHeader = player.mPlaybackItem.getPlaybackItemCore().getMediaAuthenticationObject()
                .getBasicHttpAuthorizationHeader();
        if (!TextUtils.isEmpty(basicHttpAuthorizationHeader)) {
            // A one-entry header map whose value is the decoded prefix followed by the header
            // text.
            Map map = new HashMap<>();
            map.put(decodeString(encodedStrings[149], encodedStrings[1], (short) 406),
                    decodeString(encodedStrings[25], (byte) -encodedStrings[34], (short) 1798) + basicHttpAuthorizationHeader);
            // The data source with headers is set through a reflective call on the media player.
            Class c = player.mediaPlayer.getClass();
            byte b = encodedStrings[149];
            byte b1 = encodedStrings[25];
            // The method is looked up on the wrapper's runtime class with Context, Uri and Map
            // parameters. A missing method or a failing call throws out of prepareMediaPlayer,
            // which declares Exception.
            c.getMethod(decodeString(b, b1, (short) (b1 | 0x22c)), Context.class, Uri.class, Map.class)
                    .invoke(player.mediaPlayer, player.mContext, Uri.parse(player.getPlaybackUrl()), map);
            int counter = rotationOffset + 69;
            rotationBase = counter % 128;
        } else {
            player.mediaPlayer.setDataSource(player.mContext, Uri.parse(player.getPlaybackUrl()));
            int counter = rotationBase + 91;
            rotationOffset = counter % 128;
        }
        // The same listener object receives all six callbacks, and all of them are registered
        // before prepareAsync so an early prepared or error event is not lost.
        player.mediaPlayer.setOnPreparedListener(player.mediaPlayerListener);
        player.mediaPlayer.setOnVideoSizeChangedListener(player.mediaPlayerListener);
        player.mediaPlayer.setOnBufferingUpdateListener(player.mediaPlayerListener);
        player.mediaPlayer.setOnSeekCompleteListener(player.mediaPlayerListener);
        player.mediaPlayer.setOnCompletionListener(player.mediaPlayerListener);
        player.mediaPlayer.setOnErrorListener(player.mediaPlayerListener);
        // The audio stream type is set before preparation starts, as the Android media player
        // requires.
        player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Returns at once; completion or failure arrives later through the registered prepared and
        // error callbacks.
        player.mediaPlayer.prepareAsync();
    }

    /**
     * Posts a setter's task to the player thread, unless close has already cleared the handler.
     */
    private void postToPlayer(Runnable task) {
        // The field is read once into a local, so a concurrent clearPlayerHandler cannot null it
        // between the check and the post.
        Handler handler = playerHandler;
        if (handler != null) {
            handler.post(task);
        }
    }

    static Future clearBufferingTimeoutTask(AndroidNativePlayer player) {
        // Drops the handle without cancelling the task, so a later cancelBufferingTimeout finds
        // nothing to cancel. The return value is always null.
        player.bufferingTimeoutTask = null;
        return null;
    }

    static void postPlayerShutdown(AndroidNativePlayer player) {
        // Queued behind any player tasks already posted, so those run before the shutdown task.
        player.playerHandler.post(new AndroidNativePlayer$PlayerShutdownTask(player, player));
    }

    static void postMainThreadTask(AndroidNativePlayer player) {
        // Runs on the main looper, independent of the player thread's queue.
        player.mainHandler.post(new AndroidNativePlayer$MainThreadTask(player, player));
    }

    static boolean isPlayerActive(AndroidNativePlayer player) {
        boolean active;
        // Active means PREPARED, STARTED, PAUSED or FINISHED. The default branch covers every
        // state not listed, so a new state added to the enum would count as active.
        switch (player.getState()) {
            case NOT_RUNNING:
            case PREPARING:
            case CLOSING:
            case CLOSED:
                active = false;
                break;
            default:
                active = true;
                break;
        }
        return active;
    }

    static void applyDisplay(AndroidNativePlayer player, SurfaceHolder holder) {
        try {
            // Any exception from setDisplay, including a runtime one, ends playback through
            // abortPlaybackWithError with a display error mapped to a plugin initialization error.
            player.mediaPlayer.setDisplay(holder);
        } catch (Exception e) {
            player.abortPlaybackWithError(new NativePlayerErrorInfo$Builder(NativePlayerErrorCode.SET_DISPLAY_ERROR)
                    .setErrorDescription(decodeString(encodedStrings[40], (byte) -encodedStrings[1803], (short) 644)).setException(e)
                    .build(PluginPlayerErrorCode.PLUGIN_PLAYER_PLUGIN_INITIALIZATION_ERROR,
                            decodeString((byte) -encodedStrings[605], (byte) -encodedStrings[1803], (short) 213)));
        }
    }

    // ==============================================================
    // Private
    // ==============================================================

    final void stopPlaybackReporting() {
        // Cleanup
        CoreManager.aLog().i(decodeString(encodedStrings[15], (byte) -encodedStrings[1086], (short) 1064) + AndroidNativePlayer.this +
                decodeString(encodedStrings[6], encodedStrings[8], (short) 812));

        // The reporter is stopped synchronously on the calling thread; the follow-up task is then
        // posted to the main thread, so it runs after this method returns.
        AndroidNativePlayer$PlaybackProgressReporter.access$4500(progressReporter);
        mainHandler.post(new AndroidNativePlayer$StopReportingTask(this, this));
    }


    /*
        This method is thread-safe.
     */
    final synchronized void scheduleBufferingTimeout() {
        // Only an empty buffer is timed; in any other buffer state the call changes nothing, and
        // an already pending task is kept.
        if (getBufferState() == BufferState.EMPTY) {
            // (Re-)schedule buffering timeout.
            decodeString(encodedStrings[613], encodedStrings[418], (short) 866);
            // Cancelling first keeps at most one timeout pending. Example: with the default 60000,
            // calling again after 20 s makes the timeout fire 60 s after the second call, not 40 s
            // later.
            cancelBufferingTimeout();
            bufferingTimeoutTask = scheduledExecutor.schedule(
                new AndroidNativePlayer$BufferingTimeoutTask(this, this),
                bufferingTimeout,
                TimeUnit.MILLISECONDS
            );
        }
    }

    /*
        This method is thread-safe.
     */
    final synchronized void cancelBufferingTimeout() {
        // Both methods lock on this player, so schedule and cancel from different threads cannot
        // interleave.
        if (bufferingTimeoutTask != null) {
            byte b = encodedStrings[132];
            byte b1 = encodedStrings[418];
            decodeString(b, b1, (short) (b1 | 0x61));
            // Passing true interrupts the timeout task if it has already started running; the
            // handle is then cleared so a repeated cancel does nothing.
            bufferingTimeoutTask.cancel(true);
            bufferingTimeoutTask = null;
        }
    }


    /**
     * Decode the compressed strings.
     *
     * @param length decoded length minus six
     * @param salt   value the first character is derived from
     * @param start  position in encodedStrings, minus four, before the first difference
     * @return the decoded, interned string
     */
    static String decodeString(int length, short salt, short start) {
        // The string occupies length plus six bytes. Its first byte is 115 minus salt, and each
        // later byte is the previous byte minus the next table byte, starting at index start plus
        // five, minus one. Example: a salt of 10 gives 105 as the first byte, and a table byte of
        // 3 then gives 105 − 3 − 1 = 101.
        int index = start + 4;
        int value = 115 - salt;
        byte[] data = encodedStrings;
        // A length below -5 makes size zero or negative, which throws when the array is built or
        // first written. The bytes read must also lie inside the table, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int size = length + 6;
        byte[] result = new byte[size];
        done: {
            int pos;
            int previous;
            first: {
                if (data == null) {
                    int counter = rotationBase + 125;
                    rotationOffset = counter % 128;
                    switch (counter % 2 != 0 ? 0 : 1) {
                        case 1:
                            previous = size;
                            pos = 0;
                            break first;
                        default:
                            value = -value + size - 1;
                            pos = 0;
                            break;
                    }
                } else {
                    pos = 0;
                }
                result[pos] = (byte) value;
                // A size of exactly one ends here after writing only the first byte.
                if (++pos == size) {
                    break done;
                }
                index++;
                // The first table byte used is at start plus five; the byte at start plus four is
                // skipped by the pre-increment.
                byte next = data[index];
                previous = value;
                value = next;
            }
            while (true) {
                // previous is kept as an int and may drift outside the byte range, but only its
                // low eight bits are stored, and those match what byte arithmetic would give.
                previous = -value + previous - 1;
                int counter = rotationBase + 35;
                rotationOffset = counter % 128;
                result[pos] = (byte) previous;
                if (++pos == size) {
                    break;
                }
                index++;
                value = data[index];
            }
        }
        // The String(byte[], int) constructor with a high byte of 0 maps each byte to the char
        // whose code is that byte taken as unsigned, so negative bytes become codes 128 to 255.
        // Interning returns one shared instance per distinct text.
        return new String(result, 0).intern();
    }

    static class SwitchMapTables {
        /**
         * Maps each scaling mode's ordinal to a fixed case number, 1 to 3. An array slot left at
         * zero means the constant did not exist when the table was filled.
         */
        static final int[] $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode = new int[VideoScalingMode.values().length];
        static final int[] $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State;

        static {
            try {
                $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode[VideoScalingMode.ASPECT_FIT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            // Each entry sits in its own try, so a missing enum constant raises NoSuchFieldError
            // only for its own slot and the remaining entries are still filled.
            try {
                $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode[VideoScalingMode.ASPECT_STRETCH.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$exposed$player$v4$info$definition$VideoScalingMode[VideoScalingMode.ASPECT_FILL.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            // Same scheme for player states: NOT_RUNNING through CLOSED map to case numbers 1 to 8
            // in declaration order.
            $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State = new int[PlayerInterface.State.values().length];
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.NOT_RUNNING.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.PREPARING.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.PREPARED.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.STARTED.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.PAUSED.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.FINISHED.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.CLOSING.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                $SwitchMap$com$quickplay$vstb$plugin$media$player$v4$PlayerInterface$State[PlayerInterface.State.CLOSED.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
        }
    }
}

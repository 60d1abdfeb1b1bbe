/*
 * Pairs playback controller handlers with player plugins and DRM agent plugins, and tears those
 * pairings down again. A request from a controller is posted to a shared serial thread pool.
 * startPlayerRequest then validates the item and the configuration, adds a new associator to the
 * associators list, and either stops the download queue or starts media authentication.
 * associateDrmAgent, requestPlayerInterface, prepareDrmAgent and preparePlayer each hand one step
 * to a plugin request manager; success and failure come back through listeners stored on the
 * associator. releaseAssociator undoes one stage per call and does the final bookkeeping
 * (termination monitors, streaming flag, download queue, listener model) only when nothing is
 * requested or held. shutdownPlaybackManager blocks its caller in a nested Looper;
 * releaseAssociator uses pendingHandler to wake that Looper once the associators list becomes
 * empty.
 */
package com.ixletor.vstb.hidden.player.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.device.DeviceSecurityResults;
import com.ixletor.core.config.exposed.util.Container;
import com.ixletor.vstb.VstbException;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.concurrent.VSTBFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.selector.impl.DefaultPlayerSelector;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManager;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequestManager;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;
import com.ixletor.vstb.hidden.player.v4.system.VideoSessionMonitor;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess.RequestType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The {@link PlaybackManager} is responsible for managing the association between controllers and players*/
public class PlaybackManager {
    /**
     * Byte table walked by decodeString. Many call sites also read single entries of it to build
     * the initial and length arguments, so editing or reordering any entry changes every string
     * that depends on it, not only the bytes at the edited position.
     */
    static final byte[] encodedStrings = {43, 79, 107, 28, -21, 2, -14, 12, 68, -74, -11, 82, -66, -14, 77, -66, -3, -18, 10, -14,
            16, 68, -87, 12, 4, -2, -11, 78, -84, -2, 1, 12, 3, -13, -74, -20, -13, -5, 11, -10, 12, -15, 82, -49, -29,
            10, -25, 19, -14, 81, -52, -22, -14, 0, 15, -12, -9, 8, 51, -11, 82, -79, -2, -6, 83, -71, -10, -7, 6, 9,
            53, -39, 5, -2, 14, -9, 76, -85, 10, -5, 7, 68, -74, -11, 82, -79, -2, -6, 83, -85, 1, -4, 1, -2, 14, 0, 67,
            -1, -14, 12, -66, -2, -14, -4, -3, 10, -6, 6, 70, -81, 3, 10, -25, 22, 0, -3, -9, -74, -11, 82, -79, -2, -6,
            83, -71, -10, -7, 6, 9, 53, 13, -34, -34, -14, -4, -3, 10, -6, 6, 70, -81, 3, 10, -25, 22, 0, -3, -9, 60,
            -28, -9, -4, 6, 0, 67, -85, 4, 78, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -49, -29, 10, -25, 22, 0,
            -3, -9, 74, -36, -45, 0, -7, 1, 2, 2, -1, 6, -14, 81, -67, -4, 1, 1, -21, 1, 13, 68, -72, -3, -14, 16, -10,
            77, -49, -29, 10, -25, 19, -14, 81, -49, -29, -10, 13, -3, -6, 77, -74, -11, 82, -79, -2, -6, 83, -68, -13,
            1, -4, 14, -20, 10, 6, -11, 6, 68, -88, 13, -12, 11, 71, -37, -15, 4, 44, -66, -7, 1, -10, -7, 83, -81, 3,
            -10, 13, -3, -6, -34, 18, -18, -3, 10, -6, 6, 70, -49, -35, 12, -12, 14, -18, 16, -20, 10, -7, 0, 77, -80,
            8, 69, -45, 1, -4, 3, 6, -16, 14, 0, 67, -42, -38, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10, -7, 0, 77, -80,
            8, 69, -81, 3, 10, -25, 19, -14, 81, -68, -13, 1, -4, 0, 0, 8, -10, -7, 0, 82, -71, -10, -4, 81, -37, 21,
            -16, 79, -80, 11, -1, -19, 2, 8, -6, 6, 70, -71, -10, -4, 81, -25, 0, -6, 7, 29, -31, -3, -6, 2, 27, -44,
            14, -9, 76, -69, -12, 9, -15, 82, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 83, -81, -3, 2, 7, -12, 12,
            -15, -1, 9, -14, 16, 68, -69, -12, -9, 8, 1, -4, 13, -4, 52, -66, 3, 10, -25, 22, 0, -3, -9, -11, 10, -3,
            -9, -2, 2, -11, -2, 14, 0, 34, -48, -1, -4, -39, 5, -2, 14, -9, 76, -85, 10, -5, 7, 68, -74, -11, 82, -79,
            -2, -6, 83, -85, 1, -4, 1, -2, 14, 0, 67, -14, 12, -74, 1, -8, -2, -4, 8, -6, 6, 58, 11, -84, 9, -6, 10, -3,
            68, -84, 13, 1, -19, 2, 8, -12, -6, 88, -68, -6, 2, 1, -9, 74, -73, 6, -19, 82, -67, -4, -1, -10, 77, -69,
            -6, -11, 17, -2, -11, 6, 0, -24, -1, 0, -6, -6, 6, 70, -85, 4, 78, -84, 10, -14, 0, 15, -12, -9, 8, 77, -81,
            3, 10, -25, 19, -14, 81, -80, 0, 77, -81, 3, 10, -25, 19, -14, 81, -84, -5, 21, -16, 79, -69, -18, 15, 68,
            -85, 4, 78, -74, -6, 12, -2, -8, -4, 2, -12, -6, 88, -85, 4, 78, -86, 1, 13, 68, -78, -9, 8, -9, 10, -8, 3,
            6, 68, -81, 3, 10, -25, 19, -14, 66, -51, -7, 1, -10, -7, 83, -74, -6, -6, -2, 18, -14, 10, -3, -15, 82,
            -66, -20, 83, -80, 0, 10, -3, -21, 2, 68, -37, -15, 4, 44, -34, -39, 1, -10, -7, 83, -52, -19, -14, -5, 12,
            5, -3, 68, -71, -10, -4, 81, -6, -79, 82, -68, 1, -14, -1, -2, -6, 83, -67, -4, 68, -71, -10, -7, 6, 9, -45,
            1, -4, 3, 6, -16, 14, 0, 67, -81, -3, 12, -12, 14, -18, 16, -20, 10, -7, 0, 77, -80, 8, 69, -81, 3, 10, -25,
            19, -14, 81, -68, -13, 1, -4, 0, 0, 8, -10, -7, 0, 82, -71, -10, -4, 81, -20, -13, -5, 15, -15, -2, 10, -6,
            6, 70, -81, 3, 10, -25, 19, -14, 81, -84, 10, -14, 0, 15, -12, -9, 8, 77, -71, -10, -4, 81, -21, 2, -14, 12,
            68, -74, -11, 82, -79, -2, -6, 11, -2, -6, 6, 70, -85, 4, 78, -83, 12, 55, -71, -2, 18, -18, -3, -38, 4,
            -12, 10, 7, -20, 10, -6, 6, 70, -49, -29, 10, -25, 19, -14, 81, -42, -38, 4, -12, 10, 7, -12, 2, -18, 24,
            -20, 10, -7, 0, 77, -71, -10, -4, 81, -28, -9, -4, 6, 0, 67, -85, 4, 78, -74, -6, 4, -12, 10, 7, -12, 2,
            -18, 20, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 81, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11, 2, 68,
            -81, 3, 10, -25, 19, -14, 81, -71, -10, -4, 81, -66, -19, -1, 3, 11, -7, 7, -20, 4, -4, 81, -14, 12, -71,
            -10, -4, 14, -7, -6, 6, 70, -69, -6, -11, 17, -19, -1, 3, 11, -7, 7, -20, 10, -7, 0, -25, 0, -6, 7, 29, -31,
            -3, -6, 2, 27, -44, 14, -9, 76, -73, 6, -19, 82, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 70, -66, -14, 9,
            67, -68, 1, -14, -1, -2, -6, 83, -67, -4, 68, -81, 3, 10, -25, 19, 0, -64, -26, -14, 9, -9, 6, -14, 81, -34,
            -35, -18, 10, -14, 16, 42, -28, -9, -4, 6, 0, 67, -85, 4, 78, -81, -3, 12, -12, 14, -18, 12, 68, -37, -15,
            4, 44, -34, -39, 1, -10, -7, 83, -52, -19, -14, -5, 12, 5, -3, 68, -67, -4, 1, 1, -21, 1, 13, 68, -37, -15,
            4, 44, -34, -39, 1, -10, -7, 83, -52, -19, -14, -5, 12, 5, -3, 68, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6,
            -38, 4, -12, 10, 7, -20, 10, -6, 6, 70, -49, -35, 12, 55, -29, -38, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10,
            -7, 0, 77, -51, -24, 1, -2, -13, 0, 82, -48, -20, -9, 4, 1, -18, 83, -51, -20, -13, -5, 15, -15, -2, 83,
            -71, -10, -4, 81, -34, -18, 12, 5, -3, 68, -84, -2, 18, -20, -2, 1, 82, -88, 13, -12, 11, 71, -84, 13, 1,
            -19, 2, 12, 42, 25, -6, -79, 70, 11, -85, 10, -5, 7, 68, -85, 1, -4, 1, -2, 14, 0, 41, 25, -6, -79, -28, -9,
            -4, 6, 0, 67, -85, 4, 78, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19,
            -14, 81, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11, 2, 68, -49, -29, 10, -25, 19, -14, 81, -49, -29, -10, 13,
            -3, -6, 77, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, -20, -12, 0, -4, -3, 83, -66, -14, 77, -70, -14, -1, 2,
            -4, 81, -71, -10, -4, 81, -85, 11, 2, 68, -8, -34, -16, 14, 1, -18, 14, 0, 67, -38, -52, 3, 14, -14, 3, 12,
            -12, 75, -52, -35, 2, 11, 4, -3, -3, 68, -51, -20, -10, 9, -2, -14, 12, -14, 81, -14, 12, -52, -37, 21, -16,
            -1, 6, -6, 6, 70, -85, 4, 78, -86, 1, 13, 68, -74, -12, -34, 78, -37, -15, 4, 44, -66, -7, 1, -10, -7, 83,
            -81, 3, -10, 13, -3, -6, 77, -74, -11, 82, -66, -22, 20, -9, -4, 10, -2, -11, 6, 56, 11, -66, -19, -1, -3,
            7, 3, -6, 6, 70, -69, -2, -18, 12, 5, -3, 68, -85, 10, -5, 7, 68, -74, -11, 82, -85, 1, -4, 1, -2, 14, 0, 6,
            -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 43, -38, 4, -12, 10, 7, -20, 10, -6, 6, 70, -46, -25, 0, -6, 7, 64,
            -34, -53, 0, 11, 2, -10, -7, 10, 5, 1, -20, 10, -7, 0, 77, -71, -10, -4, 81, -49, -29, 10, -25, 19, -14, 81,
            -71, -10, -4, 81, -66, -19, 82, -84, 2, 10, 1, -7, 2, -4, 3, 0, 67, -49, -29, 10, -25, 19, -14, 81, -81, 3,
            -10, 13, -3, -6, 77, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, -28, -9, -4, 6, 0, 67, -85, 4,
            78, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 81, -67, -4, 1,
            1, -21, 1, 13, 68, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 40, -38, -7, 14, -14, 11, 4, -3, -3, 68, -74,
            -11, 82, -78, 3, -11, -1, 9, -6, 6, 70, -71, -10, -4, 81, -66, -19, -1, 3, 11, -7, 7, -20, 4, -4, -2, 82,
            -84, -2, 10, -4, -1, 75, -84, 10, -14, 0, -1, 10, -6, 6, 70, -69, -12, -9, 8, -28, -9, -4, 6, 0, 67, -85, 4,
            78, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -49, -29, 10, -25, 22, 0, -3, -9, 74, -36, -45, 0, -7, 1,
            2, 2, -1, 6, -14, 81, -67, -4, 1, 1, -21, 1, 13, 68, -37, -15, 4, 44, -66, -7, 1, -10, -7, 83, -49, -29,
            -10, 13, -3, -6, 77, -42, -38, -7, 14, -14, 11, 4, -3, -3, 68, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, -20,
            -13, -5, 15, -15, -2, 10, -6, 6, 70, -37, -15, 4, 11, -39, 1, -10, -7, 83, -84, 10, -14, 0, 15, -12, -9, 8,
            77, -71, -10, -4, 81, -88, 13, -12, 11, 71, -84, -2, 18, -20, -2, 1, 56, 47, -38, 2, 1, -9, 74, -69, -2,
            -18, 12, 5, -3, 68, -85, 10, -5, 7, 68, -86, 1, 9, -6, 6, 70, -81, 3, -10, 13, -3, -6, 51, 25, -6, -79, -31,
            -14, 77, -79, -2, -6, 83, -83, 12, -12, 0, -4, -3, 83, -70, -14, -1, 2, -4, 81, -69, -18, 15, 68, -85, 4,
            52, -29, 10, -25, 22, 0, -3, -9, 74, -42, -44, 14, -9, 76, -74, -11, 82, -79, -8, 8, -1, -20, -13, -5, 15,
            -15, -2, 10, -6, 6, 70, -38, 4, -12, 10, 7, -12, 2, -18, 16, -6, 6, 70, -85, 11, 2, 68, -49, -29, 10, -25,
            22, 0, -3, -9, 29, -21, -14, 12, -7, 1, -14, -22, -14, 0, 15, -12, -9, 8, 77, -68, -13, 1, -4, 3, 6, -16,
            14, 68, -71, -10, -4, 81, 8, -49, -29, -10, 13, -3, -6, -6, 11, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -84,
            10, -14, 0, 15, -12, -9, 8, 77, -80, 8, 69, 6, 2, -4, -2, -9, 8, 77, -83, 12, 3, -19, 3, 0, -37, -15, 4, 11,
            -39, 1, -10, -7, 83, -84, 13, -14, -5, 12, 5, -3, 68, -71, -10, -4, 81, -34, -6, 10, 2, -20, 15, -6, 6, 70,
            -52, -22, -14, 0, 15, -12, -9, 8, 77, -74, -11, 82, -68, -13, 1, -4, 3, 6, -16, 14, -19, -8, 6, 1, -18, 14,
            0, 67, -37, -15, 4, 44, -34, -39, 1, -10, -7, 83, -49, -29, -10, 13, -3, -6, 51, 25, -51, -1, 3, 11, -7, 7,
            -20, 4, -4, 81, -74, -11, 82, -79, -8, 8, -1, -34, -14, -4, -3, 10, -6, 6, 70, -74, -6, 4, -12, 10, 7, -12,
            2, -18, 24, -20, 10, -7, 0, 77, -80, 8, 69, -34, 78, -37, -15, 4, 44, -34, -39, 1, -10, -7, 83, -34, -54,
            20, -9, -4, 10, -2, -11, 6, 68, -71, -10, -4, 81, -36, -45, 0, -7, 14, -10, -7, -34, -18, 12, 5, -3, 68,
            -84, 13, 1, -19, 2, 8, -12, -6, 88, -68, -6, 2, 1, -9, 74, -71, 4, -9, -4, 6, 0, 67, -14, 12, -66, -2, -14,
            -4, -3, 10, -6, 6, 70, -81, 3, 10, -25, 22, 0, -3, -9, -19, -8, 6, 1, -18, 14, 0, 67, -49, -29, 10, -25, 19,
            -14, 81, -49, -29, -10, 13, -3, -6, 51, 25, -25, 0, -6, 7, 29, -31, -3, -6, 2, 27, -44, 14, -9, 76, -73, 6,
            -19, 82, -67, -4, -1, -10, 77, -69, -2, -8, 6, -16, 14, 0, 67, -66, -14, 9, 67, -68, 1, -14, -1, -2, -6, 83,
            -67, -4, 68, -81, 3, 10, -25, 19, 0, -34, 4, -2, 79, -69, -12, -9, 8, 1, -4, 13, -4, 67, -82, -5, 15, -17,
            15, 68, -69, -18, 15, 68, -85, 4, 78, -66, -21, 0, 4, 65, -68, 14, -21, 1, 13, 68, -80, 0, 77, -81, 3, 10,
            -25, 22, 0, -3, -9, 74, -74, -11, 82, -84, 13, -16, -74, -20, -13, -5, 11, -10, 12, -15, 82, -34, -39, 1,
            -10, -7, 83, -52, -22, -14, 0, 15, -12, -9, 8, 51, -66, -19, 82, -84, 2, 10, 1, -7, 2, -4, 3, 0, 67, -37,
            -15, 4, 11, -39, 1, -10, -7, 83, -81, 3, -10, 13, -3, -6, 77, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2,
            -11, 6, -31, -14, 77, -79, -2, -6, 83, -83, 12, 55, -71, -2, 18, -18, -3, 71, 11, -37, -44, -9, 8, 1, -4,
            13, -4, 67, -46, -21, -14, 12, -7, 1, -14, 81, -74, -11, 82, -79, -8, 8, -1, -20, 55, -71, -2, 18, -18, -3,
            83, -81, -3, 12, -18, 12, -7, -7, 1, 6, -14, 88, -84, -2, 4, -2, -1, 10, 0, 67, -69, -12, -9, 8, 1, -4, 13,
            -4, 67, -82, -5, 15, -17, 15, 14, -2, -12, 14, -8, 2, -11, -2, 14, 0, 34, -48, -1, -4, -34, 78, -49, -29,
            10, -25, 19, -14, 81, -34, -54, 20, -9, -4, 10, -2, -11, 6, 68, -71, -10, -4, 81, -36, -45, 0, -7, 14, -10,
            -7, -22, -14, 0, 15, -12, -9, 8, 77, -74, -11, 82, -68, -13, 0, -7, 10, -6, -8, 11, -6, 6, 70, -88, 13, -12,
            11, 71, -20, -15, 13, -16, -1, 10, -6, 6, 70, -49, -29, 10, -25, 19, -14, 81, -71, -13, 2, 1, 76, -86, 6, 4,
            -6, 4, -12, 10, 7, -12, 2, -18, 20, 0, 67, -49, -29, 10, -25, 22, 0, -3, -9, 29, -21, -14, 12, -7, 1, -14,
            -29, 10, -25, 22, 0, -3, -9, 33, -44, 14, -9, 76, -74, -11, 82, -78, 3, -11, -1, 9, -6, 6, 58, 11, -78, -3,
            -5, -2, 83, -77, 2, -3, 5, -8, -14, 88, -74, -6, 9, -6, 5, 1, -20, 14, -15, 82, -81, 3, 10, -25, 22, 0, -3,
            -9, 74, -68, -13, 0, -7, 1, 2, 2, -1, 6, -14, 81, -73, 6, -19, 82, -67, -4, -1, -10, 77, -84, 10, -14, 0,
            15, -12, -9, 8, -38, 4, -12, 10, 7, -20, 10, -6, 6, 70, -46, -25, 0, -6, 7, 31, -53, 0, 11, 2, -10, -7, 10,
            5, 1, -20, 10, -7, 0, 77, -49, -35, 2, 11, -3, -15, -1, 82, -52, -1, 14, -9, -4, -5, 10, -6, 6, 70, -85, 4,
            78, -72, 1, -16, 83, -79, 8, -19, 86, -81, 3, 10, -25, 19, -14, 81, -88, 13, -12, 11, 71, -70, -20, 14, -11,
            -2, 10, -6, 6, 70, -66, -19, -1, 3, 11, -7, 7, -20, 4, -4, 81, -25, 0, -6, 7, 29, -31, -3, -6, 2, 27, -44,
            14, -9, 76, -68, 1, -14, -1, -2, -6, 83, -67, -4, 68, -81, 3, 10, -25, 19, 0, 67, -74, -6, 77, -71, 4, -9,
            -4, 6, 0, 67, -84, -2, 18, -20, 14, -11, -9, -12, 10, -6, 6, 70, -71, -10, -4, 81, -84, 10, -14, 0, 15, -12,
            -9, 8, 77, -85, 4, 78, -68, -13, 1, -4, 3, 6, -16, 14, 67, -31, -8, -2, -4, 8, -6, 6, 70, -83, 12, -13, -5,
            15, -15, -2, 83, -71, -10, -4, 81, -49, -29, 10, -25, 19, -14, 81, -42, -38, 4, -12, 10, 7, -12, 2, -18, 24,
            -20, 10, -7, 0, 77, -14, 12, -49, -29, 10, -25, 22, 0, -3, -9, 39, -45, 0, -7, 1, 2, 2, -1, 6, -14, 81, -74,
            -11, 82, -69, -2, -15, -2, 1, 2, -11, 19, 0, 66, -88, 13, -12, 11, 71, -9, -30, 6, -17, 16, -18, -8, 88,
            -36, -45, 0, 7, -4, 1, -15, 2, 16, -20, 10, -7, 0, 77, -47, -34, -6, 83, -34, -54, 20, -9, -4, 10, -2, -11,
            6, -21, 2, 68, -37, -15, 4, 44, -34, -39, 1, -10, -7, 83, -52, -19, -14, -5, 12, 5, -3, 68, -74, -11, 82,
            -79, -2, -6, 83, -71, -10, -7, 6, 9, 67, -14, 12, -66, -2, -14, -4, -3, 10, -6, 6, 70, -81, 3, 10, -25, 19,
            -14, -22, -14, 0, -1, 10, -6, 6, 70, -37, -44, -9, 8, 77, -34, -51, -1, 3, 11, -7, 7, -20, 4, -4, 55, 25,
            -21, -14, 12, -7, 1, -14, 81, -73, 6, -19, 82, -67, -4, -1, -10, 77, -84, 10, -14, 0, 15, -12, -9, 8, 77,
            -66, -12, -7, 12, 3, -4, -22, -38, 4, -12, 10, 7, -20, 10, -6, 6, 70, -49, -29, 10, -25, 19, -14, 81, -49,
            -35, 12, -12, 10, -14, 16, -20, 10, -7, 0, 77, -71, -10, -4, 81, -66, -19, 82, -84, 2, 10, 1, -7, 2, -4, 3,
            0, 67, -81, 3, 10, -25, 19, -14, 81, -68, 1, -14, -1, -2, -6, 83, -67, -4, 68, -86, 1, 13, 0, 67, -88, 13,
            -12, 11, 71, -37, -15, 4, 11, -39, 1, -10, -7, -18, -14, 4, 3, -6, 12, -20, 10, -6, 6, 70, -45, -36, -1, -2,
            10, -14, 81, -45, -36, -1, -2, 2, -2, 17, 33, -45, -30, 6, -17, 16, -18, -8, 88, -47, -34, -6, 83, -51, -36,
            6, -1, 4, -6, 6, 70, -14, 12, -34, -34, -14, -4, -3, 10, -6, 6, 70, -51, -20, -13, -5, 15, -15, -2, -25, 0,
            -6, 7, 64, -34, -53, 0, 11, 2, -10, -7, 10, 5, 1, -20, 10, -7, 0, 77, -51, -20, -13, -5, 15, -15, -2, 83,
            -53, -38, 8, 10, 42, 25, -34, 18, -18, -3, 10, -6, 6, 70, -42, -38, 4, -12, 10, 7, -12, 2, -18, 24, -20, 10,
            -7, 0, 77, -80, 8, 69, -22, -14, 0, 15, -12, -9, 8, 77, -36, -45, 1, -4, 3, 6, -16, 14, 0, 67, -52, -35, 17,
            -1, -3, -15, -1, 12, -16, 8, -1, -14, 13, 1, -19, 2, 8, -12, -6, 50, -28, -9, -4, -10, 2, 12, -15, -31, -14,
            -1, -2, -6, 83, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -81, 3, 10, -25, 19, -14, 81, -14, 12, -49,
            -29, 10, -25, 22, 0, -3, -9, 29, -21, -14, 12, -7, 1, -14, 81, -74, -11, 82, -79, -2, -6, 83, -83, -4, 6,
            -1, 4, -6, 6, -69, -18, 15, 68, -85, 4, 78, 3, -10, 13, -3, -6, 36, -38, -7, 14, -14, 11, 4, -3, -3, -28,
            -9, -4, 6, 0, 67, -81, -3, 12, -12, 14, -18, 8, -6, 6, 70, -85, 11, 2, 68, -81, 3, 10, -25, 19, -14, 81,
            -67, -4, 1, 1, -21, 1, 13, 68, -69, -2, -18, 12, 5, -3, 68, -84, 13, 1, -19, 2, 8, -12, -6, 88, -68, -6, 2,
            1, -9, 74, -71, 4, -9, -4, 6, 0, 67, -69, -18, 15, 68, -85, 4, 52, 25, -9, -20, -13, -5, 15, -15, -2, 10,
            -6, 6, 70, -49, -29, 10, -25, 19, -14, 81, -71, -10, -4, 81, -81, 3, 10, -25, 22, 0, -3, -9, 74, -68, -13,
            0, -7, 1, 2, 2, -1, 6, -14, 55, 25, -29, 10, -25, 22, 0, -3, -9, 74, -46, -21, -14, 12, -7, 1, -14, 81, -73,
            6, -19, 82, -84, 10, -14, 0, 15, -12, -9, 8, 77, -85, 11, 2, 68, -74, -6, -7, 14, -14, 3, 12, -12, 75, -49,
            -29, 10, -25, 19, -14, 81, -71, -10, -4, 81, -66, -14, 77, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -83,
            12, 3, -19, 3, 0, -28, -9, -4, 6, 0, 67, -81, -3, 12, -12, 14, -18, 8, -6, 6, 70, -85, 11, 2, 68, -81, 3,
            10, -25, 19, -14, 81, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11, 2, 68, -69, -2, -18, 12, 5, -3, 68, -85, 10,
            -5, 7, 68, -74, -11, 82, -79, -2, -6, 83, -85, 1, -4, 1, -2, 14, 0, -22, -14, 0, 15, -12, -9, 8, 77, -38,
            -52, 20, -3, -12, -5, 10, -7, 0, 51, 25, -34, 18, -18, -3, 10, -6, 6, 70, -52, -39, 10, 10, -6, -11, 2, 0,
            4, -18, 20, 0, 67, -52, -22, -14, 0, 15, -12, -9, 8, -34, -18, 12, 5, -3, 68, -74, -11, 82, -79, -2, -6, 83,
            -84, 13, 1, -19, 2, 12, 68, -14, 12, -74, 1, -8, -2, -4, 8, -6, 6, 58, 11, -84, 9, -6, 10, -3, 68, -84, 13,
            1, -19, 2, 8, -12, -6, 88, -68, -6, 2, 1, -9, 74, -73, 6, -19, 82, -67, -4, -1, -10, 77, -69, -6, -11, 17,
            -2, -11, 6, 0, -74, -20, 3, -19, 3, 0, 51, 25};
    /**
     * Mutable static that several call sites OR with a constant to form the decodeString offset.
     * For example, 130 | 0xb25 gives 0xba7, which is 2983, so changing this value moves every such
     * offset at once.
     */
    static int decodeKey = 130;

    // Each decoded character is derived from the previous one and the next byte of encodedStrings.
    private static String decodeString(short offset, short initial, short lengthKey) {
        // The result length is 108 minus lengthKey, so a lengthKey of 93 yields 15 characters. It
        // must come out at least 1: a length of 0 still writes decoded[0] and throws, and a
        // negative length fails when the array is allocated.
        final int length = 108 - lengthKey;
        final byte[] source = encodedStrings;
        final byte[] decoded = new byte[length];
        // The first output byte is initial plus 9. Arguments passed as bytes are sign-extended to
        // short before this addition.
        int value = initial + 9;
        // index is incremented before the first use, so the first table byte consumed is at offset
        // + 5. A call near the end of the table throws ArrayIndexOutOfBoundsException once index
        // passes the last entry.
        int index = offset + 4;
        int position = 0;
        while (true) {
            index++;
            decoded[position] = (byte) value;
            // Returns after exactly length bytes, so the final subtraction is never computed and
            // the table is read length - 1 times.
            if (++position == length) {
                // The two-argument String constructor with high byte 0 maps each byte's unsigned
                // value to one char from 0 to 255. intern() makes equal results share a single
                // instance.
                return new String(decoded, 0).intern();
            }
            // Each next byte is the previous one minus the current table byte minus 1; the cast to
            // byte at the store wraps any result outside -128..127.
            value = value - source[index] - 1;
        }
    }


    /* *********************************************************************************************
     *
     * Constructors
     *
     * ********************************************************************************************/
    public PlaybackManager(final Context context) {
        // Field initializers have already run at this point, so listenerModel, serialThreadPool
        // and both lists exist before the plugin loops below use them.
        started = new AtomicBoolean(false);
        streamingActive = new AtomicBoolean(false);
        // For each DRM agent service manager registered with PlayerPluginManager, installs a
        // listener bound to this manager and that service manager, then announces its plugin
        // through listenerModel. Plugins registered after construction are not covered by this
        // loop.
        for (final DRMAgentServiceManager drmAgentServiceManager : PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers()) {
            drmAgentServiceManager.setListener(new PlaybackManagerDRMAgentServiceManagerListenerImpl(this, drmAgentServiceManager));
            listenerModel.onDrmAgentPluginRegistered(drmAgentServiceManager.getAgentPluginInterface());
        }

        // Same wiring for the player request managers: each gets a listener tied to this manager
        // and its own request manager, and its plugin is announced through listenerModel.
        for (final PlayerRequestManager playerRequestManager : PlayerPluginManager.getInstance().getPlayerInterfaceManagers()) {
            playerRequestManager.setListener(new PlaybackManagerPlayerRequestManagerListenerImpl(this, playerRequestManager));
            listenerModel.onPlayerPluginRegistered(playerRequestManager.getPlayerPluginInterface());
        }

        decodeString((short) 1733, encodedStrings[1342], encodedStrings[76]);
        // The monitors are created from the given Context. Their listeners hold this manager, so
        // route changes are reported back here until shutdown detaches them.
        audioSessionMonitor = new AudioSessionMonitor(context);
        videoSessionMonitor = new VideoSessionMonitor(context);
        audioSessionMonitor.setListener(new AudioRouteListenerImpl(this));
        videoSessionMonitor.setListener(new VideoRouteListenerImpl(this));
        // started only becomes true after the plugin listeners and monitors exist.
        // requestPlayerForPlaybackController and shutdownPlaybackManager both gate on this flag.
        started.set(true);
        streamingActive.set(false);
    }

    /* *********************************************************************************************
     *
     * Public methods
     *
     * ********************************************************************************************/
    public boolean isStreamingPlaybackActive() {
        // True while at least one associator's item is HTTP streaming. It is set when an
        // associator is created for such an item and recomputed in releaseAssociator when an
        // associator finishes.
        return streamingActive.get();
    }


    /**
     * Listeners are held by listenerModel, which also relays plugin registrations and completed
     * player shutdowns to them.
     */
    public void addListener(final PlaybackManagerListener exernalListener) {
        listenerModel.addListener(exernalListener);
    }

    public void removeListener(final PlaybackManagerListener exernalListener) {
        listenerModel.removeListener(exernalListener);
    }

    public void shutdownPlaybackOfItem(final PlaybackItem playbackItem, final FutureCallbackListener<PlaybackItem> finalListener) {
        // Shuts down with no error info attached.
        shutdownPlaybackOfItem(playbackItem, null, finalListener);
    }

    public void shutdownPlaybackOfItem(final PlaybackItem playbackItem, final VSTBErrorInfo errorInfo, final FutureCallbackListener<PlaybackItem> finalListener) {
        // The shutdown runs as a task on serialThreadPool, so it is ordered after any work already
        // posted for associators.
        serialThreadPool.post(new PlaybackManagerShutdownTask(this, playbackItem, finalListener, errorInfo));
    }

    /**
     * Blocks the calling thread until every associator is released. It needs a Looper on the
     * calling thread, because the dispatch Handler is built from Looper.myLooper() and the wait is
     * a nested Looper.loop().
     */
    public void shutdownPlaybackManager() {
        decodeString((short) 3501, encodedStrings[177], encodedStrings[27]);

        // A second call, or a call after a failed start, only logs a warning and returns.
        if (!started.get()) {
            CoreManager.aLog().w(decodeString((short) 2870, encodedStrings[8], encodedStrings[1213]));
            return;
        }
        // Detaches the audio listener and shuts the video monitor down before any associator
        // cleanup, so route changes stop arriving during teardown.
        if (audioSessionMonitor != null) {
            audioSessionMonitor.setListener(null);
        }
        if (videoSessionMonitor != null) {
            videoSessionMonitor.shutdown();
        }
        // Cleared before cleanup begins, so player requests that arrive during shutdown are
        // refused with PLAYER_RESOURCES_UNAVAILABLE.
        started.set(false);

        // With no associators, there is nothing to wait for, so the state is reset at once and no
        // Looper is entered.
        if (associators.isEmpty()) {
            resetPlaybackState();
            return;
        }

        // Flag shared by PlaybackAgentCleanupTask and WaitForSignalTask to signal that the cleanup
        // pass has finished.
        final AtomicBoolean cleanupTaskCompleted = new AtomicBoolean(false);
        final Handler dispatchHandler = new Handler(Looper.myLooper());
        // Publishing the handler lets releaseAssociator post ShutdownCompleteTask back to this
        // thread when the last associator is removed.
        pendingHandler.set(dispatchHandler);
        // The cleanup task runs on the serial pool and releases the associators there, while this
        // thread waits in its Looper.
        serialThreadPool.post(new PlaybackAgentCleanupTask(this, this, cleanupTaskCompleted));

        decodeString((short) 2646, encodedStrings[27], encodedStrings[1213]);
        try {
            Handler runningHandler;
            // Read under the pendingHandler monitor, the same lock releaseAssociator holds when it
            // clears the handler. If cleanup already emptied the list, the value is null and the
            // loop below is skipped.
            synchronized (pendingHandler) {
                runningHandler = pendingHandler.get();
            }
            if (runningHandler != null) {
                try {
                    // WaitForSignalTask is queued before the loop starts, so it is the first
                    // message the nested loop handles.
                    runningHandler.post(new WaitForSignalTask(this, cleanupTaskCompleted));
                    // Looper.loop() returns only when the looper quits or a task it runs throws. A
                    // VstbException from such a task lands in the inner catch; any other exception
                    // is logged by the outer catch. Either way, the reset below still runs.
                    Looper.loop();
                } catch (VstbException vstbException) {
                    decodeString((short) (decodeKey | 0xb25), encodedStrings[1213], (byte) -encodedStrings[77]);
                }
            }
        } catch (Exception exception) {
            CoreManager.aLog().e(decodeString((short) (decodeKey | 0xd18), encodedStrings[177], encodedStrings[471]) + exception);
        }


        // All done.
        resetPlaybackState();
    }

    /**
     * Drops both monitor references, so the getters return null and startPlayerRequest skips its
     * route notifications. It also clears the streaming flag.
     */
    private void resetPlaybackState() {
        audioSessionMonitor = null;
        videoSessionMonitor = null;
        streamingActive.set(false);
        decodeString((short) 3107, encodedStrings[177], encodedStrings[14]);
    }

    /**
     * Returns null after resetPlaybackState has run.
     */
    public AudioSessionMonitor getAudioSessionMonitor() {
        return audioSessionMonitor;
    }

    /**
     * Returns null after resetPlaybackState has run.
     */
    public VideoSessionMonitor getVideoSessionMontior() {
        return videoSessionMonitor;
    }

    public void requestMediaAuthenticationRefreshForPlaybackController(final PlaybackManagerControllerHandler controllerHandler) {
        // The playback item is read on the calling thread, before the removal task is queued.
        final PlaybackItem playbackItem = controllerHandler.getPlaybackItem();
        serialThreadPool.post(new PlaybackAgentRemovalTask(this, controllerHandler, playbackItem));
    }

    /**
     * If the manager is not started, the failure is reported synchronously on the caller's thread.
     * Otherwise the work is queued and the result arrives later through the handler.
     */
    public void requestPlayerForPlaybackController(final PlaybackManagerControllerHandler controllerHandler) {
        if (!started.get()) {
            CoreManager.aLog().w(decodeString((short) 2376, (byte) -encodedStrings[478], (byte) (encodedStrings[455] - 1)));

            // The error is built with PLAYER_RESOURCES_UNAVAILABLE and handed straight to the
            // controller handler, with no associator involved.
            final VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE).setErrorDescription(decodeString((short) 3152, encodedStrings[455], encodedStrings[58])).build();
            controllerHandler.notifyPlayerCriticalFailureWithError(errorInfo);
            return;
        }

        new StringBuilder().append(decodeString((short) (decodeKey | 0xc64), (byte) -encodedStrings[478], encodedStrings[2137])).append(controllerHandler);
        // The queued task receives both the manager itself and a WeakReference to it, together
        // with the handler.
        serialThreadPool.post(new ControllerHandlerRemovalTask(this, new WeakReference<PlaybackManager>(this), controllerHandler));
    }

    public void notifyShutdownOfPlaybackController(final PlaybackManagerControllerHandler controllerHandler) {
        // Queued on the serial pool like the other controller requests, so it runs after any
        // earlier request for the same controller.
        serialThreadPool.post(new PlaybackManagerShutdownPlaybackControllerTask(this, this, controllerHandler));
    }

    /* *********************************************************************************************
     *
     * Private methods
     *
     * ********************************************************************************************/
    static void requestPlayerSwap(final PlaybackManager manager, final PlaybackManagerPlayerAgentAssociator associator) {
        final PlaybackManagerControllerHandler controllerHandler = associator.getControllerHandler();
        final PlaybackManagerPlayerAgentAssociator swapAssociator = new PlaybackManagerPlayerAgentAssociator(controllerHandler);
        // Added to the list right away. findAssociator returns the first identity match, so
        // lookups by this handler still find the old associator while it remains in the list.
        manager.associators.add(swapAssociator);
        // Counts the swap associator toward the streaming state in the same way as
        // startPlayerRequest does.
        if (swapAssociator.getPlaybackItem().getMediaSource() == MediaSource.HTTP_STREAMING) {
            manager.streamingActive.set(true);
        }
        // The inherited license prefetch value is overwritten with false two lines below, so the
        // swap associator ends with prefetch off.
        swapAssociator.setPreRequestLicense(associator.getShouldPreRequestLicense());
        swapAssociator.setPlayerPluginInterface(associator.getPlayerPluginInterface());
        // Because the DRM plugin is already set, associateDrmAgent skips DRM selection for the
        // swap associator, but it still runs player selection.
        swapAssociator.setDRMAgentPluginInterface(associator.getDRMAgentPluginInterface());
        swapAssociator.setPreRequestLicense(false);
        // A swapping associator that is released with no player or DRM service takes the swap
        // branch in releaseAssociator and is not removed from the list there.
        swapAssociator.setSwapping(true);
        associator.setTemporaryObject(true);
        controllerHandler.notifyPlayerWillSwap();
        new StringBuilder().append(decodeString((short) 740, encodedStrings[1342], encodedStrings[239])).append(swapAssociator);
        // Association completes through PlayerSwapInitializationListener rather than the
        // controller's normal initialization path.
        manager.associateDrmAgent(swapAssociator, new PlayerSwapInitializationListener(manager, swapAssociator));
    }

    /**
     * Reports success with a null result to the preparation listener stored on the associator,
     * wrapped in VSTBFutureListener.
     */
    static void notifyPreparationComplete(final PlaybackManagerPlayerAgentAssociator associator) {
        new StringBuilder().append(decodeString((short) 637, encodedStrings[455], (byte) (encodedStrings[455] + 3))).append(associator);
        new VSTBFutureListener<>(associator, associator.getPreparationCompleteCallbackListener())
                .onSuccess(associator, null);
    }

    // Returns false once the controller handler has been notified of a critical failure.
    static boolean validateDeviceSecurity(final PlaybackManagerControllerHandler controllerHandler, final DRMAgentPluginInterface drmAgentInterface) {
        if (controllerHandler.getPlaybackController() == null) {
            CoreManager.aLog().w(decodeString((short) 2678, encodedStrings[1342], encodedStrings[2529]));
            return true;
        }

        final LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        // A missing configuration is a critical LIBRARY_INVALID_STATE failure, because the
        // security requirement cannot be read without it.
        if (configuration == null) {
            CoreManager.aLog().e(decodeString((short) 2760, encodedStrings[96], (byte) -encodedStrings[478]));
            controllerHandler.notifyPlayerCriticalFailureWithError(new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE)
                    .setErrorDescription(decodeString((short) 3005, encodedStrings[14], encodedStrings[2137])).build());
            return false;
        }

        final DeviceSecurityResults deviceSecurityResults = CoreManager.aCore().getDeviceInfo().getDeviceSecurityResults();
        final boolean secure = deviceSecurityResults.isSecure();
        final boolean timeTrusted;
        // With no DRM agent plugin, time is treated as trusted, so only the device-security result
        // can fail the check.
        if (drmAgentInterface == null) {
            CoreManager.aLog().w(decodeString((short) (decodeKey | 0x45c), encodedStrings[278], encodedStrings[0]));
            timeTrusted = true;
        } else {
            decodeString((short) 1643, encodedStrings[455], encodedStrings[177]);
            timeTrusted = drmAgentInterface.isTimeTrusted();
        }
        decodeString((short) 1055, (byte) (encodedStrings[148] - 1), (byte) ((byte) (encodedStrings[148] - 1) + 2));

        // Boolean.parseBoolean is true only for "true", ignoring case. A missing parameter, or any
        // other value, means requireSecureDevice is false, and the insecure and untrusted-time
        // cases then only log warnings.
        final boolean requireSecureDevice = Boolean.parseBoolean(configuration.getStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE));
        if (requireSecureDevice && !secure) {
            // Joins the failed check names with a separator, with no separator before the first.
            // For failures A and B the result is A, then the separator, then B. With no failures
            // the name list stays empty.
            final Iterator<DeviceSecurityResults.SecurityCheck> failures = deviceSecurityResults.getDeviceSecurityFailures().iterator();
            String failureNames = "";
            while (failures.hasNext()) {
                final DeviceSecurityResults.SecurityCheck check = failures.next();
                if (failureNames.length() == 0) {
                    failureNames = check.name();
                } else {
                    failureNames = failureNames + decodeString((short) 1793, (byte) -encodedStrings[265], (byte) (encodedStrings[2] - 1)) + check.name();
                }
            }

            CoreManager.aLog().e(decodeString((short) 1981, (byte) (encodedStrings[148] - 1), encodedStrings[148]));
            // Attaches the raw failure set plus the blacklisted and whitelisted app lists, so the
            // receiver can inspect them beyond the text description.
            final Map<String, Object> contextData = new HashMap<>();
            contextData.put(decodeString((short) 3137, (byte) (encodedStrings[2] - 1), (short) 92),
                    deviceSecurityResults.getDeviceSecurityFailures());
            contextData.put(decodeString((short) 400, (byte) (encodedStrings[471] + 1), (byte) ((byte) (encodedStrings[471] + 1) + 4)),
                    deviceSecurityResults.getBlacklistedApps());
            contextData.put(decodeString((short) 2305, (short) 110, (short) 93),
                    deviceSecurityResults.getWhitelistedApps());
            controllerHandler.notifyPlayerCriticalFailureWithError(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_DEVICE_NOT_SECURE)
                    .setErrorDescription(decodeString((short) 3229, (byte) (encodedStrings[148] + 1), encodedStrings[415]) + failureNames
                            + decodeString((short) 865, (short) 32, encodedStrings[2]))
                    .setContextData(contextData).build());
            return false;
        }

        // Reached when security is not required or the device is secure; an insecure device only
        // logs here.
        if (!secure) {
            CoreManager.aLog().w(decodeString((short) (decodeKey | 0xd48), (byte) (encodedStrings[148] - 1), (byte) -encodedStrings[240]));
        }

        // Example: require true, secure true, time untrusted gives
        // GENERAL_DEVICE_TIME_NOT_TRUSTED. Require false with both checks failing gives two
        // warnings and a return of true.
        if (requireSecureDevice && !timeTrusted) {
            CoreManager.aLog().e(decodeString((short) encodedStrings[575], encodedStrings[177], (byte) (encodedStrings[148] + 1)));
            controllerHandler.notifyPlayerCriticalFailureWithError(new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_DEVICE_TIME_NOT_TRUSTED)
                    .setErrorDescription(decodeString((short) 3417, (byte) (encodedStrings[148] + 1), encodedStrings[933])).build());
            return false;
        }

        if (!timeTrusted) {
            CoreManager.aLog().w(decodeString((short) (decodeKey | 0x11c), encodedStrings[177], encodedStrings[2529]));
        }
        return true;
    }

    /**
     * Reports success with a null result to the initialization listener stored on the associator,
     * wrapped in VSTBFutureListener.
     */
    static void notifyInitializationComplete(final PlaybackManagerPlayerAgentAssociator associator) {
        new StringBuilder().append(decodeString((short) 274, encodedStrings[455], encodedStrings[455])).append(associator);
        new VSTBFutureListener<>(associator, associator.getInitializationCompleteCallbackListener())
                .onSuccess(associator, null);
    }

    /**
     * Entry point for starting playback for a controller. It validates the item and configuration,
     * replaces any existing associator for the same handler, creates and registers a new
     * associator, then moves on either to stopping downloads or to authentication. It finishes by
     * reporting the current audio and video routes.
     */
    static void startPlayerRequest(final PlaybackManager manager, final PlaybackManagerControllerHandler controllerHandler) {
        final PlaybackController playbackController = controllerHandler.getPlaybackController();
        if (playbackController == null) {
            CoreManager.aLog().w(decodeString((short) 2678, encodedStrings[1342], encodedStrings[2529]));
            return;
        }

        final PlaybackItem playbackItem = playbackController.getPlaybackItem();
        VSTBErrorInfo errorInfo = null;
        // A controller without an item fails with PLAYER_UNKNOWN_ERROR before any associator is
        // created.
        if (playbackItem == null) {
            errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
                    .setErrorDescription(decodeString((short) 2426, encodedStrings[239], encodedStrings[297])).build();
        } else if (playbackItem instanceof PlaybackCacheItem) {
            final MediaCacheItem mediaCacheItem = ((PlaybackCacheItem) playbackItem).getMediaCacheItem();
            switch (mediaCacheItem.getState()) {
                case Missing:
                    errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_NOT_FOUND)
                            .setErrorDescription(decodeString((short) 865, encodedStrings[8], encodedStrings[455])).build();
                    break;
                case Deleted:
                    errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_NOT_FOUND)
                            .setErrorDescription(decodeString((short) 2051, encodedStrings[8], encodedStrings[1282])).build();
                    break;
                case Failed:
                    errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_INVALID)
                            .setErrorDescription(decodeString((short) 2600, encodedStrings[8], (byte) (encodedStrings[148] + 1))).build();
                    break;
                case Downloading:
                case Paused:
                case Queued:
                    errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_NOT_ALLOWED)
                            .setErrorDescription(decodeString((short) 340, encodedStrings[8], encodedStrings[1647])).build();
                    break;
                default:
                    break;
            }
        }

        // Any item error ends the request here, and no associator is added for it.
        if (errorInfo != null) {
            controllerHandler.notifyPlayerCriticalFailureWithError(errorInfo);
            return;
        }

        final LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        if (configuration == null) {
            CoreManager.aLog().e(decodeString((short) 2760, encodedStrings[96], (byte) -encodedStrings[478]));
            controllerHandler.notifyPlayerCriticalFailureWithError(new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE)
                    .setErrorDescription(decodeString((short) 3005, encodedStrings[14], encodedStrings[2137])).build());
            return;
        }

        // Only one associator per handler is kept for a new request. The previous one is
        // disassociated from the handler first and then released with no error info.
        final PlaybackManagerPlayerAgentAssociator existingAssociator = manager.findAssociator(controllerHandler);
        if (existingAssociator != null) {
            CoreManager.aLog().w(decodeString((short) (decodeKey | 0x971), encodedStrings[1282], (byte) -encodedStrings[1966])
                    + existingAssociator + decodeString((short) 841, (byte) (encodedStrings[297] - 1), encodedStrings[64]));
            existingAssociator.disassociatePlaybackControllerHandler();
            manager.releaseAssociator(existingAssociator, null);
        }

        final PlaybackManagerPlayerAgentAssociator associator = new PlaybackManagerPlayerAgentAssociator(controllerHandler);
        // Registered before authentication or download stopping starts, so later callbacks can
        // locate it through findAssociator.
        manager.associators.add(associator);
        if (playbackItem.getMediaSource() == MediaSource.HTTP_STREAMING) {
            manager.streamingActive.set(true);
        }
        // The license prefetch choice comes from the PLAYBACK_PREFETCH_LICENSE runtime parameter
        // at request time.
        associator.setPreRequestLicense(configuration.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.PLAYBACK_PREFETCH_LICENSE));

        // When auto-pause on streaming is enabled and downloads are not already auto-paused, the
        // download queue is stopped, and this method does not start authentication itself; the
        // stop listener carries the associator. In every other case, authentication starts here
        // with refresh set to true.
        if (configuration.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.DOWNLOAD_AUTO_PAUSE_ON_STREAMING) && !manager.downloadAutoPaused) {
            CoreManager.aLog().w(decodeString((short) 2102, encodedStrings[177], encodedStrings[396]));
            final MediaDownloadManager mediaDownloadManager = LibraryManager.getInstance().getMediaDownloadManager();
            // If no MediaDownloadManager exists, this branch neither stops downloads nor requests
            // authentication.
            if (mediaDownloadManager != null) {
                mediaDownloadManager.stopDownloadQueue(new DownloadQueueStopListener(manager,
                        new WeakReference<PlaybackManager>(manager), associator));
            }
        } else {
            new StringBuilder().append(decodeString((short) 1000, encodedStrings[1342], encodedStrings[396])).append(associator);
            manager.requestAuthentication(associator, true);
        }

        // The monitors are null after shutdown, and in that case no route notifications are sent.
        if (manager.audioSessionMonitor == null || manager.videoSessionMonitor == null) {
            return;
        }
        // Reports the current routes, with internal speakers and internal display passed as the
        // previous values.
        controllerHandler.notifyAudioRouteDidChange(AudioSessionMonitor$AudioRoute.INTERNAL_SPEAKERS,
                manager.audioSessionMonitor.getAudioRoute());
        controllerHandler.notifyVideoRouteDidChange(VideoRoute.INTERNAL_DISPLAY,
                manager.videoSessionMonitor.getVideoRoute());
    }

    /**
     * Stores a PreparationCompleteListener on the associator, then asks the DRM agent service
     * manager matching the associator's DRM plugin to open the agent service, handing it the
     * player plugin and the player interface.
     */
    static void prepareDrmAgent(final PlaybackManager manager, final PlaybackManagerPlayerAgentAssociator associator) {
        new StringBuilder().append(decodeString((short) 2902, encodedStrings[1342], encodedStrings[177])).append(associator);
        final PreparationCompleteListener preparationListener = new PreparationCompleteListener(manager, associator);
        new StringBuilder().append(decodeString((short) (decodeKey | 0x79), encodedStrings[177], (byte) -encodedStrings[28])).append(associator)
                .append(decodeString((short) (decodeKey | 0xa40), (byte) (encodedStrings[297] - 1), (short) 101))
                .append(associator.getDRMAgentPluginInterface()).append(decodeString((short) 1000, (byte) -encodedStrings[289], encodedStrings[2]))
                .append(associator.getPlayerPluginInterface()).append(decodeString((short) 1785, (short) 32, (short) 99));
        associator.setPreparationCompleteCallbackListener(preparationListener);
        final DRMAgentServiceManager agentServiceManager = findDrmAgentServiceManager(associator);
        // With no matching service manager, PLAYER_INVALID_ASSOCIATION goes to the preparation
        // listener just stored, and no request is made.
        if (agentServiceManager == null) {
            invokePreparationListener(associator, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION)
                    .setErrorDescription(decodeString((short) 929, (byte) (encodedStrings[148] + 1), encodedStrings[3225])).build());
        } else {
            // Marked before the request, so a release that happens meanwhile still knows a DRM
            // stage was started.
            associator.setDRMAgentPreparationRequested(true);
            agentServiceManager.requestDrmAgentServiceOpen(associator, associator.getPlayerPluginInterface(),
                    associator.getPlayerInterface());
        }
    }

    /**
     * Looks up the request manager for the associator's chosen player plugin and asks it for a
     * player. A missing plugin or request manager is reported as PLAYER_INVALID_ASSOCIATION.
     */
    static void requestPlayerInterface(final PlaybackManager manager, final PlaybackManagerPlayerAgentAssociator associator) {
        PlayerRequestManager playerRequestManager = null;
        final PlayerPluginInterface playerPluginInterface = associator.getPlayerPluginInterface();
        if (playerPluginInterface != null) {
            playerRequestManager = PlayerPluginManager.getInstance().getPlayerRequestManager(playerPluginInterface);
        }
        if (playerRequestManager == null) {
            // The error goes first to the initialization listener. Only if there is no such
            // listener, or it throws, is the associator released with a similar error.
            if (!invokeInitializationListener(associator, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION)
                    .setErrorDescription(decodeString((short) 776, (byte) (encodedStrings[148] + 1), encodedStrings[933]) + associator
                            + decodeString((short) -encodedStrings[1966], (short) 96, (short) 95)).build())) {
                manager.releaseAssociator(associator, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION)
                        .setErrorDescription(decodeString((short) 776, (byte) (encodedStrings[148] + 1), encodedStrings[933]) + associator
                                + decodeString((short) 112, (byte) (encodedStrings[297] - 1), encodedStrings[1213])).build());
            }
        } else {
            new StringBuilder().append(decodeString((short) (decodeKey | 0x639), (byte) -encodedStrings[478], (short) 97))
                    .append(playerRequestManager.getPlayerPluginInterface())
                    .append(decodeString((short) 1357, (byte) (encodedStrings[297] - 1), (short) 96)).append(associator);
            // Setting this flag makes releaseAssociator shut the player down even before a player
            // interface has been delivered.
            associator.setPlayerAssociationRequested(true);
            playerRequestManager.requestPlayer(associator);
        }
    }

    /**
     * Passes the view's surface holder, if it has one, and the secure-surface setting to the
     * player interface, then asks the request manager to prepare the player. It requires both a
     * request manager and a playback controller.
     */
    static void preparePlayer(final PlaybackManagerPlayerAgentAssociator associator) {
        PlayerRequestManager playerRequestManager = null;
        final PlayerPluginInterface playerPluginInterface = associator.getPlayerPluginInterface();
        if (playerPluginInterface != null) {
            playerRequestManager = PlayerPluginManager.getInstance().getPlayerRequestManager(playerPluginInterface);
        }
        final PlaybackController playbackController = associator.getPlaybackController();
        if (playerRequestManager != null && playbackController != null) {
            final SurfaceHolder surfaceHolder = playbackController.getPlaybackView().getSurfaceHolder();
            // A null surface holder is skipped, so the player interface keeps whatever holder it
            // already had.
            if (surfaceHolder != null) {
                decodeString((short) 1192, (byte) (encodedStrings[148] - 1), encodedStrings[70]);
                associator.getPlayerInterface().setSurfaceHolder(surfaceHolder);
            }
            associator.getPlayerInterface()
                    .setSecureSurface(playbackController.getPlaybackView().shouldSetSecureSurface());
            playerRequestManager.requestPlayerPrepare(associator);
            return;
        }
        // Reached when the request manager or the controller is missing; the error goes to the
        // preparation listener.
        invokePreparationListener(associator, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION)
                .setErrorDescription(decodeString((short) 1408, (byte) (encodedStrings[148] + 1), encodedStrings[2438]) + associator).build());
    }

    /**
     * Linear search by identity that returns the first match, or null when no associator belongs
     * to the handler.
     */
    PlaybackManagerPlayerAgentAssociator findAssociator(final PlaybackManagerControllerHandler controllerHandler) {
        for (final PlaybackManagerPlayerAgentAssociator associator : associators) {
            if (associator.getControllerHandler() == controllerHandler) {
                return associator;
            }
        }
        return null;
    }

    /**
     * Each call undoes at most one plugin stage. A requested or held player is shut down first;
     * otherwise a requested or held DRM agent service; otherwise the final bookkeeping runs. For
     * example, an associator with both a player and a DRM service only triggers shutdownPlayer on
     * this call.
     */
    final void releaseAssociator(final PlaybackManagerPlayerAgentAssociator associator, VSTBErrorInfo errorInfo) {
        // Marked as shutting down before anything else, so code checking this state sees it during
        // the callbacks below.
        associator.setIsShuttingDown(true);
        final PlaybackManagerControllerHandler controllerHandler = associator.getControllerHandler();
        PlaybackItem playbackItem = null;
        // A stage counts as present if it was requested, even when the interface has not arrived
        // yet.
        boolean playerInterfaceRequested = associator.isPlayerAssociationRequested() || associator.getPlayerInterface() != null;
        boolean drmAgentServiceRequested = associator.isDRMAgentAssociationRequested() || associator.getDRMAgentService() != null;

        new StringBuilder().append(decodeString((short) 2845, encodedStrings[177], encodedStrings[11]))
                .append(associator).append(decodeString((short) 1630, (byte) (encodedStrings[297] - 1), (short) 94))
                .append(decodeString((short) 3600, encodedStrings[53], (byte) (encodedStrings[53] | 0x63))).append(errorInfo)
                .append(decodeString((short) 340, encodedStrings[30], encodedStrings[2]))
                .append(decodeString((short) (decodeKey | 0x310), encodedStrings[53], (byte) (encodedStrings[53] | 0x5c))).append(controllerHandler == null)
                .append(decodeString((short) 340, encodedStrings[30], encodedStrings[2]))
                .append(decodeString((short) encodedStrings[349], encodedStrings[53], encodedStrings[11])).append(playerInterfaceRequested)
                .append(decodeString((short) 340, encodedStrings[30], encodedStrings[2]))
                .append(decodeString((short) 2157, encodedStrings[53], encodedStrings[64])).append(drmAgentServiceRequested)
                .append(decodeString((short) 340, encodedStrings[30], encodedStrings[2]));

        // The controller handler is told at most once per association here, because it is detached
        // afterward.
        if (controllerHandler != null) {
            playbackItem = controllerHandler.getPlaybackItem();

            // A temporary associator, the old side of a swap, produces a swap-shutdown notice
            // instead of a failure.
            if (associator.isTemporary()) {
                CoreManager.aLog().w(decodeString((short) (decodeKey | 0x168), encodedStrings[278], encodedStrings[32]));
                controllerHandler.notifyPlayerSwapPlayerShutdown();
            } else {
                // A null error defaults to PLAYER_UNKNOWN_ERROR, so the controller always receives
                // some error info on this path.
                if (errorInfo == null) {
                    errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 3344, encodedStrings[239], encodedStrings[415])).build();
                }
                CoreManager.aLog().e(decodeString((short) 1794, encodedStrings[76], (byte) -encodedStrings[77]) + associator + decodeString((short) 3208, (byte) (encodedStrings[297] - 1), (short) 100) + errorInfo);
                controllerHandler.notifyPlayerCriticalFailureWithError(errorInfo);
            }
            associator.disassociatePlaybackControllerHandler();
        }

        // Plugin level stuff
        if (playerInterfaceRequested) {
            // Player stage: the request manager is found from the associator's player plugin
            // interface, and it is asked to shut the player down.
            new StringBuilder().append(decodeString((short) (decodeKey | 0x229), (byte) -encodedStrings[478], encodedStrings[14])).append(associator);
            final PlayerPluginInterface playerInterface = associator.getPlayerPluginInterface();
            final PlayerRequestManager playerRequestManager = (playerInterface != null) ? PlayerPluginManager.getInstance().getPlayerRequestManager(playerInterface) : null;
            playerRequestManager.shutdownPlayer(associator);
        }
        else if (drmAgentServiceRequested) {
            // DRM stage: the service manager is found by plugin identity, and it is asked to shut
            // the agent down.
            new StringBuilder().append(decodeString((short) 1598, (byte) -encodedStrings[478], encodedStrings[1213])).append(associator);
            findDrmAgentServiceManager(associator).shutdownDrmAgent(associator);
        }
        else {
            // Swap branch: clears this associator's swapping flag, then releases every other
            // associator that is still swapping but no longer bound to a playback controller. This
            // associator itself stays in the list.
            if (associator.isSwapping()) {
                new StringBuilder().append(decodeString((short) 323, encodedStrings[177], (byte) (encodedStrings[177] | 0x10))).append(associator);
                associator.setSwapping(false);
                for (PlaybackManagerPlayerAgentAssociator asc : associators) {
                    if (asc.isSwapping() && !asc.isAssociatedWithPlaybackController()) {
                        releaseAssociator(asc, null);
                    }
                }
            } else {
                // Final bookkeeping, reached only when no player, no DRM service and no swap is
                // involved.
                new StringBuilder().append(decodeString((short) 1764, encodedStrings[177], encodedStrings[2572])).append(associator);
                final List<PlaybackManagerPlaybackControllerTerminationMonitor> completedMonitors = new ArrayList<PlaybackManagerPlaybackControllerTerminationMonitor>();
                // Each monitor drops this associator. Monitors whose wait is now complete are
                // collected first and removed afterward, so the list is not changed while it is
                // being iterated.
                for (final PlaybackManagerPlaybackControllerTerminationMonitor terminationMonitor : terminationMonitors) {
                    terminationMonitor.removeAssociator(associator);
                    if (terminationMonitor.isTerminationWaitComplete()) {
                        completedMonitors.add(terminationMonitor);
                    }
                }
                terminationMonitors.removeAll(completedMonitors);
                // Listeners are notified only after their monitors have left terminationMonitors.
                for (final PlaybackManagerPlaybackControllerTerminationMonitor terminationMonitor : completedMonitors) {
                    terminationMonitor.notifyListener();
                }

                // Recompute whether any other associator is still streaming over HTTP.
                boolean isHttpStreamActive = false;
                // This associator is still in the list at this point, so it is skipped explicitly.
                // Example: releasing the only HTTP-streaming associator while a local-file one
                // remains gives false.
                for (final PlaybackManagerPlayerAgentAssociator pam : associators) {
                    if (pam != associator) {
                        PlaybackItem currentItem = pam.getPlaybackItem();
                        if ((currentItem != null) && (currentItem.getMediaSource() == MediaSource.HTTP_STREAMING)) {
                            isHttpStreamActive = true;
                            break;
                        }
                    }
                }
                streamingActive.set(isHttpStreamActive);
                // Handle download queue
                handleDownloadQueue(isHttpStreamActive);

                // Removed only after the streaming recompute and download handling.
                associators.remove(associator);
                // Reports the item captured from the handler, which is null when the associator
                // had no handler.
                listenerModel.onPlayerShutdownCompleted(playbackItem);

                // pendingHandler is non-null only while shutdownPlaybackManager is waiting.
                final Handler activeHandler = pendingHandler.get();
                if (activeHandler != null) {
                    // When the list becomes empty, the handler is cleared and the thread waiting
                    // on pendingHandler's monitor is notified under the lock. ShutdownCompleteTask
                    // is then posted to the waiting thread's Looper.
                    if (associators.size() == 0) {
                        decodeString((short) 1850, encodedStrings[278], encodedStrings[27]);
                        synchronized(pendingHandler) {
                            final Handler runningHandler = pendingHandler.get();
                            pendingHandler.set(null);
                            // notify requires holding the pendingHandler monitor, which the
                            // enclosing synchronized block provides.
                            pendingHandler.notify();
                            if (runningHandler != null) {
                                runningHandler.post(new ShutdownCompleteTask(this));
                            }
                        }
                    } else {
                        decodeString((short) 2349, encodedStrings[177], (byte) -encodedStrings[276]);
                        associators.size();
                        decodeString((short) (decodeKey | 0x548), (byte) (encodedStrings[297] - 1), encodedStrings[76]);
                    }
                }
            }
        }
    }

    /**
     * Restarts the download queue only when nothing is streaming and downloads were auto-paused.
     * Every other combination, and a missing download manager, only logs a warning.
     * downloadAutoPaused is not changed here.
     */
    private void handleDownloadQueue(boolean isHttpStreamActive) {
        if (!isHttpStreamActive) {
            if (downloadAutoPaused) {
                MediaDownloadManager mediaDownloadManager = LibraryManager.getInstance().getMediaDownloadManager();
                if  (mediaDownloadManager != null) {
                    decodeString((short) 2264, (byte) -encodedStrings[478], encodedStrings[575]);
                    // The start listener gets the manager and a WeakReference to it, and the
                    // method returns right after making the request.
                    mediaDownloadManager.startDownloadQueue(new MediaDownloadManagerStartStopQueueListenerImpl(this, new WeakReference<PlaybackManager>(this)));
                    return;
                }
                CoreManager.aLog().w(decodeString((short) (decodeKey | 0x82d), encodedStrings[455], encodedStrings[575]));
                return;
            }
            CoreManager.aLog().w(decodeString((short) 713, encodedStrings[1213], (byte) -encodedStrings[276]));
            return;
        }
        CoreManager.aLog().w(decodeString((short) encodedStrings[97], encodedStrings[1213], encodedStrings[14]));
    }

    /**
     * Chooses the authentication request type from the item. With an existing authentication
     * object it is PlaybackAuthenticationRequest. Without one it is
     * PrePlaybackInitialOfflineAuthenticationRequest for LOCAL_FILE_SYSTEM and
     * PrePlaybackInitialAuthenticationRequest for any other source.
     */
    void requestAuthentication(final PlaybackManagerPlayerAgentAssociator associator, final boolean refreshAuthenticationParameters) {
        CoreManager.aLog().i(decodeString((short) 1322, encodedStrings[1342], (byte) -encodedStrings[197]) + associator);

        // The associator is wrapped in a Container that is handed to the authentication listener
        // along with the refresh flag.
        final Container<PlaybackManagerPlayerAgentAssociator> associatorContainer = new Container<PlaybackManagerPlayerAgentAssociator>(associator);
        final PlaybackItem playbackItem = associatorContainer.getObject().getPlaybackItem();

        if (playbackItem != null) {
            final MediaAuthenticationObject authenticationObject = playbackItem.getPlaybackItemCore().getMediaAuthenticationObject();
            RequestType requestType = RequestType.PlaybackAuthenticationRequest;

            // Items without authentication data get an initial request.
            if (authenticationObject == null) {
                if (playbackItem.getMediaSource() == MediaSource.LOCAL_FILE_SYSTEM) {
                    requestType = RequestType.PrePlaybackInitialOfflineAuthenticationRequest;
                } else {
                    requestType = RequestType.PrePlaybackInitialAuthenticationRequest;
                }
            }

            decodeString((short) (decodeKey | 0xb65), encodedStrings[8], (byte) -encodedStrings[478]);
            // The process comes from the plugin manager's process factory, and the result arrives
            // through PlaybackManagerAuthenticationRequestListenerImpl.
            final MediaAuthenticationRequestProcess request = LibraryManager.getInstance().getPluginManager().getProcessFactory().getMediaAuthenticationRequestProcess(requestType, playbackItem, new PlaybackManagerAuthenticationRequestListenerImpl(this, associatorContainer, refreshAuthenticationParameters));

            new StringBuilder().append(decodeString((short) 2509, encodedStrings[1342], encodedStrings[278])).append(request);
            // The process is started only after its listener is attached.
            request.initiateProcess();
        } else {
            // With no playback item, this only logs a warning. No listener is called and the
            // associator is left as it is.
            CoreManager.aLog().w(decodeString((short) (decodeKey | 0x625), encodedStrings[239], (byte) -encodedStrings[22]));
        }
    }

    /**
     * Chooses the DRM agent plugin if the associator has none, then the player plugin, and checks
     * with canUsePlayer that they work together. On success it stores the listener and requests a
     * DRM agent service. Each failure is reported to the listener as PLAYER_INVALID_ASSOCIATION.
     */
    final void associateDrmAgent(final PlaybackManagerPlayerAgentAssociator associator, final GenericFutureListener<Void, VSTBErrorInfo> listener) {
    	DRMAgentPluginInterface drmAgentInterface = associator.getDRMAgentPluginInterface();
    	if (drmAgentInterface == null) {
            final PlaybackController controller = associator.getPlaybackController();
            // Without a playback controller there is nothing to select with, and the DRM plugin
            // stays null.
            if (controller != null) {
                final Map<String, DRMAgentPluginInterface> interfaceMap = new HashMap<String, DRMAgentPluginInterface>();
                final Iterator<DRMAgentServiceManager> managers = PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers().iterator();

                // Builds a map from plugin id to plugin over every registered DRM agent manager. A
                // later manager with a duplicate id replaces the earlier one.
                while (true) {
                    boolean hasNext = managers.hasNext();
                    if (hasNext) {
                        drmAgentInterface = managers.next().getAgentPluginInterface();
                        interfaceMap.put(drmAgentInterface.getId(), drmAgentInterface);
                    } else {
                        break;
                    }
                }

                // The controller's own selector is asked first, and DefaultPlayerSelector is the
                // fallback when it returns null.
                drmAgentInterface = controller.getPlayerSelector().selectDRMAgent(controller.getPlaybackItem(), interfaceMap);
                if (drmAgentInterface == null) {
                    drmAgentInterface = new DefaultPlayerSelector().selectDRMAgent(controller.getPlaybackItem(), interfaceMap);
                }
            }
            if (drmAgentInterface != null) {
                decodeString((short) 1879, encodedStrings[177], encodedStrings[49]);
                drmAgentInterface.getId();
            }
            else {
                decodeString((short) 1948, encodedStrings[278], encodedStrings[177]);
            }
            // Stored even when null, so the check below reports the failure.
            associator.setDRMAgentPluginInterface(drmAgentInterface);
        }

        if (drmAgentInterface == null) {
        	CoreManager.aLog().w(decodeString((short) (decodeKey | 0x700), encodedStrings[1282], encodedStrings[49]) + associator + decodeString((short) 2181, (byte) (encodedStrings[297] - 1), encodedStrings[2137]));
            // Early failures call the listener directly with a null associator, since the listener
            // has not been stored on the associator yet.
            listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString((short) 1513, (byte) (encodedStrings[148] + 1), encodedStrings[113])).build());
        } else {
            final PlayerPluginInterface playerInterface = selectPlayerInterface(associator);

            if (playerInterface != null) {
                // The chosen player plugin is stored only after the DRM agent accepts it.
                if (drmAgentInterface.canUsePlayer(playerInterface)) {
                    associator.setPlayerPluginInterface(playerInterface);

                    new StringBuilder().append(decodeString((short) 3081, encodedStrings[177], encodedStrings[49])).append(associator)
                            .append(decodeString((short) (decodeKey | 0xa40), (byte) (encodedStrings[297] - 1), (short) 101))
                            .append(associator.getDRMAgentPluginInterface())
                            .append(decodeString((short) 1000, (byte) -encodedStrings[289], encodedStrings[2]))
                            .append(associator.getPlayerPluginInterface()).append(decodeString((short) 1785, (short) 32, (short) 99));

                    // From here on, failures are routed through invokeInitializationListener,
                    // which reads this stored listener.
                    associator.setInitializationCompleteCallbackListener(listener);
                    final DRMAgentServiceManager agentServiceManager = findDrmAgentServiceManager(associator);
                    if (agentServiceManager != null) {
                        new StringBuilder().append(decodeString((short) (decodeKey | 0x639), (byte) -encodedStrings[478], (short) 97))
                                .append(agentServiceManager.getAgentPluginInterface())
                                .append(decodeString((short) 1829, (byte) (encodedStrings[297] - 1), encodedStrings[2572])).append(associator);
                        // Marked before the request, so releaseAssociator will shut the DRM
                        // service down even if the service has not been delivered yet.
                        associator.setDRMAgentAssociationRequested(true);
                        agentServiceManager.requestDrmAgentService(associator);
                    } else {
                        final VSTBErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString((short) 594, encodedStrings[1213], encodedStrings[1342]), String.valueOf(associator)).build();
                        // If the listener is absent or throws, the associator is released with its
                        // own error.
                        if (!invokeInitializationListener(associator, errorInfo)) {
                            releaseAssociator(associator, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString((short) (decodeKey | 0xa68), encodedStrings[1213], encodedStrings[1282])).build());
                        }
                    }
                } else {
                	CoreManager.aLog().w(decodeString((short) (decodeKey | 0x700), encodedStrings[1282], encodedStrings[49]) + associator + decodeString((short) 2935, (short) 23, (byte) (encodedStrings[148] - 1)));
                    // The rejected player plugin is attached as context data on the error.
                    listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString((short) 144, (byte) (encodedStrings[148] + 1), encodedStrings[53])).setContextData(decodeString((short) (decodeKey | 0xc0d), (short) 103, (short) 93), playerInterface).build());
                }
            }
            else {
            	CoreManager.aLog().w(decodeString((short) (decodeKey | 0x700), encodedStrings[1282], encodedStrings[49]) + associator + decodeString((short) 1368, (byte) (encodedStrings[297] - 1), encodedStrings[96]));
                listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION).setErrorDescription(decodeString((short) 1101, (byte) (encodedStrings[148] + 1), encodedStrings[1462])).build());
            }
        }
    }

    /**
     * Matches by identity against the associator's DRM plugin. It returns null when the associator
     * has no DRM plugin or no manager holds it.
     */
    private static DRMAgentServiceManager findDrmAgentServiceManager(final PlaybackManagerPlayerAgentAssociator associator) {
        final DRMAgentPluginInterface agentPluginInterface = associator.getDRMAgentPluginInterface();
        if (agentPluginInterface != null) {
            for (final DRMAgentServiceManager agentServiceManager: PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers()) {
                if (agentServiceManager.getAgentPluginInterface() == agentPluginInterface) {
                    return agentServiceManager;
                }
            }
        }
        return null;
    }

    /**
     * Uses the controller's player selector over the registered players, with
     * DefaultPlayerSelector as the fallback. It returns null without a controller or when neither
     * selector picks a player.
     */
    static PlayerPluginInterface selectPlayerInterface(final PlaybackManagerPlayerAgentAssociator associator) {
        PlayerPluginInterface playerInterface = null;
        final PlaybackController playbackController = associator.getPlaybackController();
        if (playbackController != null) {
            Map<String, PlayerPluginInterface> playerPluginInterfaceMap = PlayerPluginManager.getInstance().getRegisteredPlayersById();
            playerInterface = playbackController.getPlayerSelector().selectPlayer(playbackController.getPlaybackItem(), playerPluginInterfaceMap);
            if (playerInterface == null) {
                playerInterface = new DefaultPlayerSelector().selectPlayer(playbackController.getPlaybackItem(), playerPluginInterfaceMap);
            }
        }

        if (playerInterface != null) {
            decodeString((short) 2028, encodedStrings[177], (byte) -encodedStrings[28]);
            playerInterface.getId();
        }
        else {
            decodeString((short) 2319, encodedStrings[278], encodedStrings[14]);
        }

        return playerInterface;
    }

    /**
     * Returns true only when the associator has an initialization listener and that listener took
     * the error without throwing. A null associator only logs a warning.
     */
    static boolean invokeInitializationListener(final PlaybackManagerPlayerAgentAssociator associator, final VSTBErrorInfo errorInfo) {
        if (associator != null) {
            final GenericFutureListener<Void, VSTBErrorInfo> initializationListener = associator.getInitializationCompleteCallbackListener();
            if (initializationListener != null) {
                if (notifyListenerError(associator, initializationListener, errorInfo)) {
                    return true;
                }
            }
        } else {
            CoreManager.aLog().w(decodeString((short) 1905, encodedStrings[1282], (short) 90));
        }

        return false;
    }

    /**
     * Same contract as invokeInitializationListener, but it uses the preparation listener.
     */
    private static boolean invokePreparationListener(final PlaybackManagerPlayerAgentAssociator associator, final VSTBErrorInfo errorInfo) {
        if (associator != null) {
            final GenericFutureListener<Void, VSTBErrorInfo> preparedListener = associator.getPreparationCompleteCallbackListener();
            if (preparedListener != null) {
                if (notifyListenerError(associator, preparedListener, errorInfo)) {
                    return true;
                }
            }
        } else {
            CoreManager.aLog().w(decodeString((short) 1905, encodedStrings[1282], (short) 90));
        }
        return false;
    }

    /**
     * Calls onError, then logs the error description, or a fixed text when errorInfo is null. Any
     * exception, from the listener or the logging, is caught and logged with its stack trace, and
     * false is returned.
     */
    private static boolean notifyListenerError(final PlaybackManagerPlayerAgentAssociator associator, final GenericFutureListener<Void, VSTBErrorInfo> listener, final VSTBErrorInfo errorInfo) {
        try {
            listener.onError(associator, errorInfo);
            String error = (errorInfo != null) ? errorInfo.getErrorDescription() : decodeString((short) 1816, (byte) (encodedStrings[2] + 1), (short) 94);
            CoreManager.aLog().e(decodeString((short) 1168, (byte) -encodedStrings[478], encodedStrings[64]) + associator + decodeString((short) 1310, (byte) -encodedStrings[2765], (byte) ((byte) -encodedStrings[2765] | 0x41)) + error);
            return true;
        } catch (Exception exception) {
        	CoreManager.aLog().e(decodeString((short) 1676, encodedStrings[455], (byte) -encodedStrings[276]) + Log.getStackTraceString(exception));
            return false;
        }
    }


    /* *********************************************************************************************
     *
     * Private members
     *
     * ********************************************************************************************/
    private final AtomicBoolean started;

    /**
     * Holds the handler of a thread blocked in shutdownPlaybackManager, and null at all other
     * times. It also serves as the lock for the handoff between shutdown and releaseAssociator.
     */
    final AtomicReference<Handler> pendingHandler = new AtomicReference<Handler>(null);
    /**
     * Read by startPlayerRequest and handleDownloadQueue to decide whether to stop or restart the
     * download queue; no method of this class assigns it after initialization.
     */
    boolean downloadAutoPaused = false;
    /**
     * The pool shared through PlayerPluginManager. Public requests post their work here so that it
     * runs in submission order.
     */
    final SerialThreadPool serialThreadPool = PlayerPluginManager.getInstance().getSerialThreadPool();
    /**
     * Fans events out to external listeners. It is created with an adapter bound to this manager
     * before the constructor body runs.
     */
    final PlaybackManagerListenerModel listenerModel = new PlaybackManagerListenerModel(new PlaybackManagerListenerModelListenerImpl(this));
    /**
     * Monitors waiting for associators to finish. Entries are removed and notified in
     * releaseAssociator once their wait is complete.
     */
    final List<PlaybackManagerPlaybackControllerTerminationMonitor> terminationMonitors = new ArrayList<PlaybackManagerPlaybackControllerTerminationMonitor>();
    /**
     * Every live associator, including the two sides of a swap. It is a plain ArrayList, changed
     * by startPlayerRequest, requestPlayerSwap and releaseAssociator.
     */
    final List<PlaybackManagerPlayerAgentAssociator> associators = new ArrayList<PlaybackManagerPlayerAgentAssociator>();
    /**
     * Backing flag for isStreamingPlaybackActive.
     */
    final AtomicBoolean streamingActive;

    /**
     * Set in the constructor and nulled by resetPlaybackState; startPlayerRequest checks it for
     * null before reporting routes.
     */
    AudioSessionMonitor audioSessionMonitor;
    VideoSessionMonitor videoSessionMonitor;
}

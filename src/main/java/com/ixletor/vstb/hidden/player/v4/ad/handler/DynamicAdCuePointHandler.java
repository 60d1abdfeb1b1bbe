/*
 * Plays an ad cue point in its own PlaybackController, layered over the content surface, and
 * reports lifecycle events to the base handler. initiateHandler reports the start and posts a
 * prepare step; when the ad player reaches PREPARED, the ad container is attached and playback
 * begins. Finished, stopped, error and external abort each post a teardown that restores the
 * content renderer, removes the container, stops the ad player and drops the controller. All view
 * work is posted to the UI handler, and the finished flag lets only the first terminal event be
 * reported, as complete, failed or aborted.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.hidden.player.v4.ad.AdContentPlayerInterface;

import java.lang.ref.WeakReference;

public class DynamicAdCuePointHandler extends BaseAdCuePointHandler {
    /**
     * Table of signed deltas that decodeString reads to build the log and exception messages;
     * several call sites also pass single entries as arguments, so changing one entry can alter
     * more than one message.
     */
    static final byte[] encodedStrings = {18, -30, -6, -35, -68, -17, 16, 69, -84, 5, 79, -80, 4, 11, -24, 23, 1, -2,
            -8, 75, -83, -1, 5, -1, 0, 7, -5, 7, 45, 26, -44, 2, -3, 4, 7, -15, 15, 1, 68, -35, -50, 16, 21, -31, 6, -5,
            -6, 84, -30, -13, 0, -1, -5, 84, -51, -33, 19, -17, -2, 84, -65, 65, -51, -33, 11, -11, 17, -5, 3, 1, 68,
            -35, -50, 16, 21, -31, 6, -5, -6, 84, -13, 13, -57, -22, -6, 85, -67, 2, -13, 78, -79, 1, 2, -13, 89, -67,
            2, -11, 0, 76, -83, -1, 19, -17, -2, 51, -34, -17, 11, -13, 17, 34, -50, 16, 21, -31, 6, -5, -6, 84, -73, 3,
            70, -89, 10, -6, 3, 82, -33, -35, 68, -51, -18, -14, 0, 10, -6, 1, 78, -45, -34, 11, -1, 69, -73, -10, 83,
            -53, -25, 1, 12, -13, 13, -6, 2, 1, -30, -13, 0, -1, -5, 84, -35, -44, 2, -3, 4, 7, -15, 15, 69, -65, 65,
            -51, -33, 11, -11, 17, -5, 3, 1, 68, -35, -50, 16, 21, -31, 6, -5, -6, 84, -13, 13, -57, -22, -6, 85, -67,
            2, -13, 78, -79, 1, 2, -13, 89, -67, 2, -11, 0, 76, -67, -12, 2, -3, 4, 7, -15, 15, 36, -34, -17, 11, -13,
            17, 34, -50, 16, 21, -31, 6, -5, -6, 84, -73, 3, 70, -89, 10, -6, 3, 82, -33, -35, 68, -51, -18, -14, 0, 10,
            -6, 1, 78, -45, -34, 11, -1, 69, -73, -10, 83, -53, -25, 1, 12, -13, 13, -6, 2, 1, -80, 4, 11, -24, 23, 1,
            -2, -8, -33, -13, -3, -2, 11, -5, 7, 71, -35, -50, 16, 21, -31, 6, -5, -6, 84};
    private static int decodeSeed = 99;
    static int callCounter = 0;
    static int stepCounter = 1;

    /**
     * Set to null by teardown; every posted runnable checks it first, so work posted after
     * teardown does nothing.
     */
    PlaybackController playbackController;
    Handler uiHandler;
    /**
     * Black, full-size container holding the ad player's view; it is attached to and removed from
     * the content surface as a whole.
     */
    final FrameLayout adContainer;
    /**
     * True once complete, failed or aborted has been reported; it prevents a second report when
     * several terminal events arrive.
     */
    boolean finished;

    /**
     * Builds the ad player for the cue point's resolved ad URL, using the content player's plugin
     * id, a weakly held listener and the container view, but starts nothing; playback begins only
     * through initiateHandler.
     */
    public DynamicAdCuePointHandler(CuePoint pCuePoint, AdContentPlayerInterface pAdContentPlayerInterface) {
        super(pCuePoint, pAdContentPlayerInterface);
        PlaybackUrlItem playbackItem = new PlaybackUrlItem(pCuePoint.getAdResolvedUrl());
        this.playbackController = new PlaybackController(playbackItem);
        this.playbackController.getPlaybackView().setDebugOverlayViewEnabled(false);
        this.playbackController.setPlayerSelector(new DynamicAdCuePointHandler$AdPlayerSelector(pAdContentPlayerInterface.getPlayerPluginId()));
        this.playbackController.addListener(new DynamicAdCuePointHandler$AdPlayerListener(new WeakReference(this)));
        this.playbackController.setAutoDetermineInitialPlaybackTime(false);
        this.adContainer = new FrameLayout(this.mContentPlayerSurface.getContext());
        this.adContainer.setVisibility(View.VISIBLE);
        this.adContainer.setBackgroundColor(Color.BLACK);
        this.adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View playbackView = this.playbackController.getPlaybackView();
        this.adContainer.addView(playbackView, adViewLayoutParams);
        this.uiHandler = CoreManager.aCore().getUiHandler();
        this.finished = false;
    }

    // Attaches the ad view and starts playback once the ad player is prepared.
    static void showAdPlayback(DynamicAdCuePointHandler handler) {
        // Only posts the work; attaching the views and calling play happen later, when the UI
        // handler runs the task.
        WeakReference cacheReference = new WeakReference<>(handler);
        handler.uiHandler.post(new ShowAdRunnable(handler, cacheReference));
    }

    /**
     * Always returns null; teardown uses it to drop the controller so that later runnables return
     * early.
     */
    static PlaybackController clearPlaybackController(DynamicAdCuePointHandler handler) {
        handler.playbackController = null;
        return null;
    }

    @Override
    public void initiateHandler() {
        // Started is reported at once, before the ad player has even been prepared.
        this.notifyCuePointStarted();
        WeakReference weakRef = new WeakReference(this);
        this.uiHandler.post(new PrepareAdRunnable(this, weakRef));
    }

    @Override
    public void abortCuePoint() {
        // Tears down the ad player and reports abort, unless a terminal event was already reported.
        WeakReference cacheReference = new WeakReference<>(this);
        // Teardown is posted even when a terminal event was already reported; in that case the
        // runnable finds the controller null and returns.
        this.uiHandler.post(new TeardownRunnable(this, cacheReference));
        if (!this.finished) {
            this.finished = true;
            this.notifyCuePointAborted();
        }
    }

    @Override
    public void startCuePoint() {
        // Start and complete are driven by the ad player's own events in this handler, so an
        // external call is rejected with an exception whose message is built by decodeString.
        throw new IllegalStateException(decodeString((short) (decodeSeed | 0x10), (byte) (decodeSeed + 1), (byte) encodedStrings[24]));
    }

    @Override
    public void completeCuePoint() {
        throw new IllegalStateException(decodeString((short) 61, 106, (byte) encodedStrings[24]));
    }

    /**
     * Walks the view tree depth-first and marks every SurfaceView at any depth as a media overlay,
     * so its surface is layered above the content surface's own video surface; other leaf views
     * are left untouched.
     */
    final void raiseSurfaceViews(ViewGroup viewGroup) {
        int i = viewGroup.getChildCount();

        for (int offset = 0; offset < i; ++offset) {
            View childView = viewGroup.getChildAt(offset);
            if (childView instanceof SurfaceView) {
                ((SurfaceView) childView).setZOrderMediaOverlay(true);
            } else if (childView instanceof ViewGroup) {
                this.raiseSurfaceViews((ViewGroup) childView);
            }
        }

    }

    // Tears down the ad player and reports failure (with error) or abort (without) once.
    static void handleAdPlaybackError(DynamicAdCuePointHandler handler, ErrorInfo errorInfo) {
        ILogger log = CoreManager.aLog();
        short pos = (short) encodedStrings[24];
        // Logs a warning with the cue point and the error, which is null when the stop callback
        // triggered this call.
        log.w(decodeString(pos, (byte) (pos | 9), (byte) encodedStrings[31]) + handler.mCuePoint
                + decodeString((short) 137, (byte) encodedStrings[0], (byte) (-encodedStrings[3])) + errorInfo);
        WeakReference cacheReference = new WeakReference<>(handler);
        handler.uiHandler.post(new TeardownRunnable(handler, cacheReference));
        // Only the first terminal event is reported; later errors, stops or finishes still post a
        // teardown but report nothing.
        if (!handler.finished) {
            int step = stepCounter + 1;
            callCounter = step % 128;
            if (step % 2 == 0) {
                handler.finished = true;
                // A real error is reported as a failure; a null error, sent by the stop callback,
                // is reported as an abort.
                if (errorInfo != null) {
                    handler.notifyCuePointFailed(errorInfo, false);
                } else {
                    int nextStep = stepCounter + 37;
                    callCounter = nextStep % 128;
                    handler.notifyCuePointAborted();
                }
            } else {
                handler.finished = true;
                if (errorInfo != null) {
                    handler.notifyCuePointFailed(errorInfo, false);
                } else {
                    handler.notifyCuePointAborted();
                }
            }
        }
    }

    // Tears down the ad player and reports completion once.
    static void handleAdPlaybackFinished(DynamicAdCuePointHandler handler) {
        CoreManager.aLog()
                .w(decodeString((short) 124, (byte) encodedStrings[124], (byte) encodedStrings[24]) + handler.mCuePoint
                + decodeString((short) encodedStrings[12], (byte) encodedStrings[24], (byte) (-encodedStrings[3])));
        WeakReference cacheReference = new WeakReference<>(handler);
        handler.uiHandler.post(new TeardownRunnable(handler, cacheReference));
        if (!handler.finished) {
            int step = callCounter + 21;
            stepCounter = step % 128;
            handler.finished = true;
            // Completion is reported only if no error, stop or abort was reported first.
            handler.notifyCuePointComplete();
        }
    }

    // Decodes an obfuscated string from encodedStrings.
    static String decodeString(short pos, int length, short offset) {
        // Builds a string of length + 9 bytes: the first byte is 67 minus offset, and each later
        // byte is the previous one minus the next table entry, read from index 278 - 2 * pos
        // onward; for pos 137, reading starts at index 4. Callers must keep that range within the
        // table, or the read throws ArrayIndexOutOfBoundsException.
        int size = length + 9;
        int payload = 67 - offset;
        byte[] data = encodedStrings;
        int idx = 278 - pos * 2;
        byte[] decoded = new byte[size];
        int endIdx = size - 1;
        int fillPointer;
        if (data == null) {
            int step = callCounter + 45;
            stepCounter = step % 128;
            fillPointer = 0;
            payload = -endIdx + payload;
            idx++;
        } else {
            fillPointer = 0;
        }

        while (true) {
            decoded[fillPointer] = (byte) payload;
            int next = fillPointer + 1;
            if (fillPointer == endIdx) {
                // Each byte becomes the char of its unsigned value (hibyte 0), and the result is
                // interned.
                return new String(decoded, 0).intern();
            }
            byte delta = data[idx];
            int step = stepCounter + 115;
            callCounter = step % 128;
            fillPointer = next;
            payload = -delta + payload;
            idx++;
        }
    }

    /**
     * Posted by initiateHandler; hides the content renderer and prepares the ad player, whose
     * PREPARED state then triggers showAdPlayback.
     */
    static class PrepareAdRunnable implements Runnable {
        final DynamicAdCuePointHandler handler;

        final WeakReference reference;

        PrepareAdRunnable(DynamicAdCuePointHandler handler, WeakReference reference) {
            this.handler = handler;
            this.reference = reference;
        }

        @Override
        public void run() {
            DynamicAdCuePointHandler me = (DynamicAdCuePointHandler) this.reference.get();
            if (me != null) {
                // Skips preparing once teardown has dropped the controller.
                if (me.playbackController == null) {
                    return;
                }
                me.mContentPlayerSurface.setRendererVisibility(View.INVISIBLE);
                me.playbackController.prepare();
            }
        }
    }

    /**
     * Undoes the ad: shows the content renderer again, detaches the ad container, stops the ad
     * player and drops the controller; a second teardown finds the controller null and does
     * nothing.
     */
    static class TeardownRunnable implements Runnable {
        final DynamicAdCuePointHandler handler;

        final WeakReference reference;

        TeardownRunnable(DynamicAdCuePointHandler handler, WeakReference reference) {
            this.handler = handler;
            this.reference = reference;
        }

        @Override
        public void run() {
            DynamicAdCuePointHandler thisCacheReference = (DynamicAdCuePointHandler) this.reference.get();
            if (thisCacheReference != null) {
                if (thisCacheReference.playbackController == null) {
                    return;
                }
                thisCacheReference.mContentPlayerSurface.setRendererVisibility(View.VISIBLE);
                thisCacheReference.mContentPlayerSurface.removeView(this.handler.adContainer);
                thisCacheReference.playbackController.stop();
                // Dropping the controller last is what makes later posted runnables, including
                // duplicate teardowns, return early.
                DynamicAdCuePointHandler.clearPlaybackController(thisCacheReference);
            }
        }
    }

    /**
     * Runs after PREPARED: lifts the ad's SurfaceViews above the content, attaches the container
     * full-size and centred on the content surface, then starts playback.
     */
    static class ShowAdRunnable implements Runnable {
        final DynamicAdCuePointHandler handler;

        final WeakReference reference;

        ShowAdRunnable(DynamicAdCuePointHandler handler, WeakReference reference) {
            this.handler = handler;
            this.reference = reference;
        }

        @Override
        public void run() {
            DynamicAdCuePointHandler thisCacheReference = (DynamicAdCuePointHandler) this.reference.get();
            if (thisCacheReference != null) {
                if (thisCacheReference.playbackController == null) {
                    return;
                }
                // Walks the ad player's own view rather than the container, because the
                // SurfaceViews sit inside that view.
                thisCacheReference.raiseSurfaceViews(this.handler.playbackController.getPlaybackView());
                thisCacheReference.mContentPlayerSurface.addView(this.handler.adContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                thisCacheReference.playbackController.play();
            }
        }
    }
}

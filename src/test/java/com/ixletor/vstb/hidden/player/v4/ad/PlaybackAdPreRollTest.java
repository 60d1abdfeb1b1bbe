/*
 * Runs a PlaybackAdSession for one pre-roll stitched cue point against a scripted content player
 * that records each call in calls. The session is built with the cue point, the PRE placement and
 * a listener that queues session events; startSession is then called, and the test polls the queue
 * with timeouts before checking the exact call sequence.
 */
package com.ixletor.vstb.hidden.player.v4.ad;

import static org.junit.Assert.assertEquals;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.player.model.ad.AdPlacement;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackViewSurfaceRenderer;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pre-roll stitched cue point starts an ad session, plays the ad range of the content, and the
 * session returns to the content at its resume time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackAdPreRollTest {
    /**
     * Appended by the content player, possibly off the test thread, and compared as a whole at the
     * end.
     */
    final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Blocking queue, so the test can wait with a timeout for each session event in turn.
     */
    final BlockingQueue<String> sessionEvents = new LinkedBlockingQueue<String>();

    /** The content player the ad session drives (the controller's tracker in the app). */
    final class ContentPlayer implements AdContentPlayerInterface {
        final PlaybackItem item = new PlaybackUrlItem("http://127.0.0.1:1/content.m3u8");
        /**
         * Listener handed over by the session through setListener; the ranged play reports through
         * it.
         */
        AdContentPlayerInterface$AdContentPlayerProgressListener progress;

        @Override public PlaybackItem getPlaybackItem() { return item; }
        @Override public String getPlayerPluginId() { return "native"; }
        @Override public PlaybackViewSurfaceRenderer getPlaybackView() { return null; }
        @Override public void play(long position) { calls.add("play " + position); }
        /**
         * Completes a ranged play at once: reports endTime as the position, then calls the
         * listener's onSuccess on this thread.
         */
        @Override public void play(long startTime, long endTime, FutureListener listener) {
            calls.add("play " + startTime + "-" + endTime);
            progress.onPlaybackProgress(endTime);
            try {
                listener.onSuccess(this, null);
            } catch (Exception e) {
                // Wrapping a listener exception makes it fail the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        @Override public void pause() { calls.add("pause"); }
        @Override public void showContent() { calls.add("show"); }
        @Override public void hideContent() { calls.add("hide"); }
        @Override public void setListener(AdContentPlayerInterface$AdContentPlayerProgressListener listener) { progress = listener; }
    }

    @Test
    public void preRollStartsAnAdSessionAndReturnsToContent() throws Exception {
        // The library context must be registered before the session is built.
        LibraryManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        CuePoint preRoll = new DefaultCuePoint(new JSONObject().put("id", "pre-1").put("placement", "PRE")
                .put("type", "STITCHED_IN").put("startTime", 0).put("endTime", 15000));
        PlaybackAdSession session = new PlaybackAdSession(new ContentPlayer(), Arrays.asList(preRoll), null, AdPlacement.PRE,
                new PlaybackAdSessionListener() {
                    @Override public void onAdSessionStarting() { sessionEvents.add("starting"); }
                    @Override public void onAdSessionCompleted() { sessionEvents.add("completed"); }
                    @Override public void onAdSessionAborted() { sessionEvents.add("aborted"); }
                });
        // After the stitched range ends, content resumes at 15 000 ms, the cue point's end time.
        session.setContentResumeTime(15000);

        session.startSession();

        // poll returns null after 10 s with no event, which fails the equality.
        assertEquals("starting", sessionEvents.poll(10, TimeUnit.SECONDS));
        assertEquals("completed", sessionEvents.poll(10, TimeUnit.SECONDS));
        // Expected order: pause and hide the content, play the 0 to 15000 range, play from the
        // resume time, then show the content again.
        assertEquals(Arrays.asList("pause", "hide", "play 0-15000", "play 15000", "show"), calls);
    }
}

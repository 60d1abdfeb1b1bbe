/*
 * Starts a library session serving a 60-second MP4 and a 34-second HLS item, then drives a
 * PlaybackController through prepare, play, pause, seek and stop while checking the state sequence
 * and the progress reports. A second test checks that a missing file ends in a 404 error. Listener
 * callbacks write into shared lists that each step waits on, and both items use the same lists, so
 * the lists are cleared between items.
 */
package com.ixletor.vstb.exoplayer;

import static com.ixletor.vstb.exoplayer.ExoLibrarySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer.m;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A PlaybackController on an MP4 and on an HLS item, through PlaybackManager, the plugin's ExoPlayerPlayer and
 * the ExoPlayer stand-in, with the library started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerPlaybackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ExoLibrarySession session;
    /**
     * Holds states and errors in arrival order; CopyOnWriteArrayList lets the test read and print
     * the list while callbacks may still append to it.
     */
    final List<Object> events = new CopyOnWriteArrayList<Object>();
    /**
     * Each entry is {position, total} as passed to onPlaybackProgress.
     */
    final List<long[]> progress = new CopyOnWriteArrayList<long[]>();

    @Before
    public void setUp() throws Exception {
        ExoTestMedia.mp4(folder.getRoot(), 60000);
        ExoTestMedia.hls(folder.getRoot(), 10, 10, 10, 4);
        session = new ExoLibrarySession(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        // Null when the session constructor threw in setUp, in which case there is nothing to
        // close.
        if (session != null) {
            session.close();
        }
    }

    private void playPauseSeekStop(String url, long duration) throws Exception {
        PlaybackController controller = new PlaybackController(session.library.app, new PlaybackUrlItem(url));
        controller.addListener(new PlaybackControllerListenerModel() {
            @Override
            public void onStateChanged(PlaybackControllerState state) {
                events.add(state);
            }

            @Override
            public void onError(ErrorInfo error) {
                events.add(error);
            }

            @Override
            public void onPlaybackProgress(long position, long total) {
                progress.add(new long[] {position, total});
            }
        });

        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED);
        assertEquals(events.toString(), PlaybackControllerState.PREPARED, controller.getState());
        assertTrue(controller.getRawPlayer() instanceof m);
        // The duration must match the media as written: 60000 from the MP4's movie header, 34000
        // from the playlist.
        assertEquals(duration, controller.getDuration());

        controller.play();
        waitFor(() -> !progress.isEmpty());
        assertEquals(PlaybackControllerState.STARTED, controller.getState());
        // The total in the first progress report must equal the duration found at prepare.
        assertEquals(duration, progress.get(0)[1]);

        controller.pause();
        waitFor(() -> controller.getState() == PlaybackControllerState.PAUSED);
        assertEquals(PlaybackControllerState.PAUSED, controller.getState());

        controller.seek(30000);
        // Cleared after the seek, so older positions from the first play cannot satisfy the wait
        // below.
        progress.clear();
        controller.play();
        waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1)[0] >= 30000);
        assertTrue(events.toString(), progress.get(progress.size() - 1)[0] >= 30000);

        controller.stop();
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);
        // An exact list, so it also fails on any error, since errors go into events too; the seek
        // adds no state of its own between PAUSED and STARTED.
        assertEquals(Arrays.asList(PlaybackControllerState.PREPARING, PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED,
                PlaybackControllerState.PAUSED, PlaybackControllerState.STARTED, PlaybackControllerState.NOT_RUNNING), events);
    }

    @Test
    public void mp4AndHlsItemsPlayPauseSeekAndStop() throws Exception {
        playPauseSeekStop(session.base + "movie.mp4", 60000);
        events.clear();
        progress.clear();
        // 34000 is the sum of the segment durations: 10 + 10 + 10 + 4 seconds.
        playPauseSeekStop(session.base + "master.m3u8", 34000);
    }

    @Test
    public void missingItemEndsInThePluginsHttpError() throws Exception {
        // gone.mp4 was never written, so the session's server answers 404.
        PlaybackController controller = new PlaybackController(session.library.app, new PlaybackUrlItem(session.base + "gone.mp4"));
        controller.addListener(new PlaybackControllerListenerModel() {
            @Override
            public void onError(ErrorInfo error) {
                events.add(error);
            }
        });

        controller.prepare();
        waitFor(() -> !events.isEmpty());

        assertTrue(events.toString(), !events.isEmpty() && events.get(0) instanceof ErrorInfo);
        ErrorInfo error = (ErrorInfo) events.get(0);
        // Walks the internal error chain to the first NetworkErrorInfo, which holds the HTTP
        // status.
        while (error != null && !(error instanceof NetworkErrorInfo)) {
            error = error.getInternalError();
        }
        assertTrue(events.toString(), error != null);
        assertEquals(events.toString(), 404, ((NetworkErrorInfo) error).getHttpStatusCode());
        // A failed prepare leaves the controller NOT_RUNNING.
        assertEquals(PlaybackControllerState.NOT_RUNNING, controller.getState());
    }
}

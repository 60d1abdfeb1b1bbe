/*
 * Drives a PlaybackController end to end against a library started from a configuration file, with
 * a movie served on loopback HTTP and Robolectric's shadow MediaPlayer supplying its duration.
 * setUp starts the server and the library, then reads the running VstbService2 through reflection
 * and registers its binder as the answer to a bind to that component. tearDown waits for the
 * PlaybackManager's associator list to empty before it stops the library and the server. Each test
 * builds a controller with newController, whose listener appends states, errors and ad markers to
 * events and positions to progress, then polls with waitFor while advancing the main looper.
 */
package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.PlaybackHistoryManager;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.hidden.player.v4.ad.DefaultCuePoint;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A PlaybackController for a PlaybackUrlItem, through PlaybackManager, the clear DRM agent and the
 * Android native player, with the library started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerNativeTest {
    /**
     * Loopback server from serveMovie; stopped in tearDown only after the library has stopped.
     */
    private HttpServer server;
    private String base;
    private LibraryRunnerBase library;
    /**
     * Copy-on-write lists let listener callbacks append while the test iterates or prints them,
     * without a ConcurrentModificationException.
     */
    final List<Object> events = new CopyOnWriteArrayList<Object>();
    final List<Long> progress = new CopyOnWriteArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        // The same 4 KiB /movie.mp4 handler the native player test uses, so both suites request
        // the same URLs.
        server = PlaybackNativePlayerTest.serveMovie();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        // a debug build on an emulated device, as the library's own default has it for emulators
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        // start must return the string "started"; any other answer fails the setup before any
        // binding is attempted.
        assertEquals("started", library.start(configuration, new Association(new User("viewer-1"), Mode.Online)));
        // Android's part: a bind to the running library service gets that service's binder
        Field running = VstbService2.class.getDeclaredField("instance");
        // The field is static, so get(null) reads it without an instance.
        running.setAccessible(true);
        shadowOf(library.app).setComponentNameAndServiceForBindService(
                new ComponentName(library.app, "tv.velrinia.androidbeta.qpimplementations.HooqVstbService"),
                ((VstbService2) running.get(null)).onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the library only after the associators are gone keeps stop from running while a
        // player is still being shut down.
        awaitPlayersDown();
        library.stop();
        server.stop(0);
    }

    /** The library stops once the playback manager has shut its players down. */
    static void awaitPlayersDown() throws Exception {
        // waitFor returns silently on timeout, so the assertion below is what turns a 30 s wait
        // that never succeeded into a failure with a message.
        waitFor(() -> playbackManager().associators.isEmpty());
        assertTrue("players still up", playbackManager().associators.isEmpty());
    }

    /**
     * Reads the static field afresh on each call, so it returns whichever service instance is
     * running at that moment.
     */
    private static PlaybackManager playbackManager() throws ReflectiveOperationException {
        Field running = VstbService2.class.getDeclaredField("instance");
        running.setAccessible(true);
        return ((VstbService2) running.get(null)).getPlaybackManager();
    }

    /**
     * Unlike BooleanSupplier, this lets a condition throw checked exceptions, as playbackManager()
     * does.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls for at most 30 s of wall-clock time; each pass advances the main looper by 100 ms,
     * then sleeps 20 ms of real time so work on other threads can proceed. The condition is
     * checked before the first pass, so one that already holds returns at once, and a timeout
     * returns without failing, leaving the check to the caller.
     */
    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A controller for the item, its states, errors and ad sessions kept in events, its positions in progress. */
    static PlaybackController newController(Context context, PlaybackItem item, final List<Object> events, final List<Long> progress) {
        // The listener is added before the caller gets the controller, so no state from the first
        // call is missed.
        PlaybackController controller = new PlaybackController(context, item);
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
            public void onPlaybackProgress(long position, long duration) {
                progress.add(position);
            }

            @Override
            public void onAdSessionStarted(AdSession session) {
                events.add("ad started");
            }

            @Override
            public void onAdSessionEnded(AdSession session) {
                events.add("ad ended");
            }
        });
        return controller;
    }

    @Test
    public void preparesPlaysPausesSeeksAndStops() throws Exception {
        String url = base + "/movie.mp4";
        // MediaInfo(60000, 0) gives the shadow player a 60 000 ms duration and no preparation
        // delay for exactly this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);

        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED);
        // events.toString() becomes the failure message, showing any error that arrived instead of
        // PREPARED.
        assertEquals(events.toString(), PlaybackControllerState.PREPARED, controller.getState());

        controller.play();
        // STARTED is asserted only after the first progress tick, which shows playback is really
        // running.
        waitFor(() -> !progress.isEmpty());
        assertEquals(PlaybackControllerState.STARTED, controller.getState());

        controller.pause();
        waitFor(() -> controller.getState() == PlaybackControllerState.PAUSED);
        assertEquals(PlaybackControllerState.PAUSED, controller.getState());

        // The seek is made while PAUSED, and progress is cleared after it so that only ticks from
        // the resumed playback count.
        controller.seek(30000);
        progress.clear();
        controller.play();
        // Waits until the latest tick is at or past 30 000 ms, the seek target.
        waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1) >= 30000);
        assertTrue("progress " + progress, progress.get(progress.size() - 1) >= 30000);

        controller.stop();
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);
        // Exact equality: the seek adds no controller state, the second play reports STARTED
        // again, and stop reports NOT_RUNNING; any error or ad marker in events would break the
        // match.
        assertEquals(Arrays.asList(PlaybackControllerState.PREPARING, PlaybackControllerState.PREPARED, PlaybackControllerState.STARTED,
                PlaybackControllerState.PAUSED, PlaybackControllerState.STARTED, PlaybackControllerState.NOT_RUNNING), events);
    }

    @Test
    public void aSecondPrepareStopsThePlayerAndPreparesAgain() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);
        // as on a device, an unbind calls no onServiceDisconnected
        shadowOf(library.app).setUnbindServiceCallsOnServiceDisconnected(false);

        // Preparing again while PREPARED goes through NOT_RUNNING, so five events are awaited in
        // total.
        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED);
        controller.prepare();
        waitFor(() -> events.size() >= 5);
        assertEquals(Arrays.asList(PlaybackControllerState.PREPARING, PlaybackControllerState.PREPARED, PlaybackControllerState.NOT_RUNNING,
                PlaybackControllerState.PREPARING, PlaybackControllerState.PREPARED), events);
        controller.stop();
    }

    @Test
    public void playsFromTheStoredResumePointAndStoresWhereItStopped() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Writes a history record for the URL before the controller exists; the assertions rely on
        // the controller finding it and starting at 42 000 ms.
        PlaybackHistoryManager history = new PlaybackHistoryManager();
        history.updateRecord(new PlaybackUrlItem(url), new DefaultPlaybackHistoryRecord(new PlaybackUrlItem(url), 0, 42000, 42000, false));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);

        // play from NOT_RUNNING prepares first, then plays
        controller.play();
        // More than three ticks makes playback run past its start point before stop stores a new
        // resume time.
        waitFor(() -> progress.size() > 3);
        assertTrue("progress " + progress, progress.get(0) >= 42000);
        controller.stop();
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);

        // the bookmark is kept 5 s before the playhead
        long resumeTime = history.getRecord(new PlaybackUrlItem(url)).getPlaybackRecord().getResumeTime();
        // Bounds for a 5 s offset: with a last tick at 44 000 ms, the stored resume time must lie
        // between 37 000 (42 000 − 5000) and 39 000.
        assertTrue("resume " + resumeTime + " progress " + progress, resumeTime >= 37000 && resumeTime <= progress.get(progress.size() - 1) - 5000);
    }

    @Test
    public void aPreRollCuePointPlaysItsAdBeforeTheContent() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);
        // One PRE placement, STITCHED_IN cue point covering 0 to 15 000 ms of the content itself.
        controller.setCuePoints(Arrays.<CuePoint>asList(new DefaultCuePoint(new JSONObject().put("id", "pre-1").put("placement", "PRE")
                .put("type", "STITCHED_IN").put("startTime", 0).put("endTime", 15000))));

        controller.play();
        waitFor(() -> events.contains("ad ended"));
        // The ad session starts before the controller reports STARTED and ends after it, with no
        // NOT_RUNNING in between.
        assertEquals(Arrays.asList(PlaybackControllerState.PREPARING, PlaybackControllerState.PREPARED, "ad started",
                PlaybackControllerState.STARTED, "ad ended"), events);
        // the ad ends at the first progress tick at or past its end time (a busy host may shift the ticks; one may already follow it)
        assertTrue("progress " + progress, progress.stream().anyMatch(p -> p >= 15000 && p < 16000));

        // the content goes on after the ad: the stitched range is not played again
        progress.clear();
        // Ticks collected after the clear come from the content following the ad and must begin at
        // or after 15 000 ms.
        waitFor(() -> progress.size() > 2);
        assertTrue("progress " + progress, progress.get(0) >= 15000);
        controller.stop();
    }

    @Test
    public void listsAndSelectsAudioAndSubtitleTracksAndKeepsTheBitrateThreshold() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);
        // the media player a DRM agent hands the native player, reporting the stream's tracks
        PlaybackNativePlayerTest.MediaPlayerWithTracks mediaPlayer = new PlaybackNativePlayerTest.MediaPlayerWithTracks();
        // Setting the agent context makes the native player use this media player instead of
        // creating its own.
        controller.getPlaybackItem().getPlaybackItemCore().setAgentContext(mediaPlayer);

        controller.prepare();
        // Track lists are filled after preparation, so both conditions are awaited together.
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED && controller.getAvailableAudioTracks().size() == 2);
        assertEquals(2, controller.getAvailableAudioTracks().size());
        assertEquals(1, controller.getAvailableSubtitleTracks().size());

        // Audio list element 1 is "fr", the third entry of getTrackInfo, and the subtitle is the
        // fourth, so selectTrack must receive 2 and then 3.
        controller.setAudioTrack(controller.getAvailableAudioTracks().get(1));
        controller.setSubtitleTrack(controller.getAvailableSubtitleTracks().get(0));
        waitFor(() -> controller.getSubtitleTrack() != null);
        assertEquals(Arrays.asList(2, 3), mediaPlayer.selected);
        assertEquals("fr", controller.getAudioTrack().getLanguageCode());
        assertEquals("en", controller.getSubtitleTrack().getLanguageCode());

        // neither the native player nor the clear agent caps bitrate: the threshold waits in the properties
        controller.setBitrateThreshold(300, 1500);
        assertFalse(controller.isBitrateCappingSupported());
        // The maximum from setBitrateThreshold(300, 1500) is still stored even though capping is
        // unsupported.
        assertEquals(1500, controller.getPlaybackProperties().getMaxBitrate());
        controller.stop();
    }

    @Test
    public void aFailingControllerHearsNoMoreOfItsPlayer() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);
        controller.play();
        waitFor(() -> !progress.isEmpty());
        // The only associator, since this is the test's only controller and tearDown waited for
        // the list to empty after the previous test.
        PlaybackManagerPlayerAgentAssociator associator = playbackManager().associators.get(0);

        // the error task runs; the player pauses before the controller's shutdown does
        associator.getControllerHandler().notifyPlayerCriticalFailureWithError(new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
                .setErrorDescription("player failed").build());
        // Runs exactly one queued main-looper task, leaving the rest of the controller's shutdown
        // queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // A player state change arriving between the failure and the shutdown.
        associator.getPlayerInterface().pause();
        // A real-time sleep that does not advance the looper, so queued shutdown work stays
        // pending while the state is checked.
        Thread.sleep(500);
        // Still STARTED: the controller ignored the player's pause once the failure was reported.
        assertEquals(PlaybackControllerState.STARTED, controller.getState());
        // Advancing the looper lets the queued shutdown finish.
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);
    }

    @Test
    public void clearingAuthorizationsWithNoDrmAgentRegisteredAnswers() throws Exception {
        // The list returned by the plugin manager is modified directly, so every agent is removed
        // for the call and put back in finally for the tests that follow.
        List<DRMAgentServiceManager> agents = PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers();
        List<DRMAgentServiceManager> registered = new ArrayList<DRMAgentServiceManager>(agents);
        agents.clear();
        try {
            new PlaybackHistoryManager().clearAllAuthorizationInformation((request, response) -> events.add("cleared"));
        } finally {
            agents.addAll(registered);
        }
        // The assertion runs right after the call, so the callback must have fired exactly once
        // before clearAllAuthorizationInformation returned.
        assertEquals(Arrays.asList("cleared"), events);
    }

    @Test
    public void unplayableUrlEndsInOnError() throws Exception {
        String url = base + "/missing.mp4";
        // The shadow MediaPlayer throws this IOException when given this data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(library.app, Uri.parse(url)), new IOException("404 Not Found"));
        PlaybackController controller = newController(library.app, new PlaybackUrlItem(url), events, progress);

        controller.prepare();
        // Waits for any ErrorInfo, not for a particular state, since the error is reported before
        // the controller winds down.
        waitFor(() -> events.stream().anyMatch(e -> e instanceof ErrorInfo));

        assertTrue(events.toString(), events.stream().anyMatch(e -> e instanceof ErrorInfo));
        // After the error, the controller still has to return to NOT_RUNNING.
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);
        assertEquals(PlaybackControllerState.NOT_RUNNING, controller.getState());
    }
}

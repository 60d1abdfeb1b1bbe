/*
 * Exercises AndroidNativePlayer directly, with no library service running, on Robolectric's
 * MediaPlayer and a loopback HTTP server. setUp registers the application context and starts the
 * server; each test builds a player with newPlayer, whose listener records states, failures and
 * seeking states in events and positions in progress, then advances the main looper with waitFor
 * and runFor. serveMovie and MediaPlayerWithTracks are also used by the controller tests.
 */
package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.network.process.DefaultMediaAuthenticationObject;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayer;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.MediaPlayerDefaultImpl;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.MediaPlayerWrapper$MediaFormat;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.MediaPlayerWrapper$TrackInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterfaceListenerModel;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The Android native player on the host's MediaPlayer (Robolectric's), media served on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNativePlayerTest {
    private HttpServer server;
    private String base;
    private Application app;
    final List<Object> events = new CopyOnWriteArrayList<Object>();
    /**
     * Copy-on-write lists accept listener appends while the test iterates or prints them.
     */
    final List<Long> progress = new CopyOnWriteArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The context is registered before any player is built.
        LibraryManager.getInstance().registerContext(app);
        server = serveMovie();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Serves 4 KiB as /movie.mp4 on 127.0.0.1. */
    static HttpServer serveMovie() throws IOException {
        // Port 0 lets the system choose a free port; the backlog argument 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with 4096 zero bytes and a matching Content-Length; a path outside this context,
        // such as /missing.mp4, gets the server's 404.
        server.createContext("/movie.mp4", exchange -> {
            byte[] body = new byte[4096];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private AndroidNativePlayer newPlayer(String url) {
        PlaybackUrlItem item = new PlaybackUrlItem(url);
        // Gives the item an authentication object carrying the same URL and the MP4 format.
        item.getPlaybackItemCore().setMediaAuthenticationObject(new DefaultMediaAuthenticationObject(url, MediaFormat.MP4));
        AndroidNativePlayer player = new AndroidNativePlayer(app, item, null);
        player.addListener(new PlayerInterfaceListenerModel() {
            @Override
            public void onStateChanged(PlayerInterface.State state) {
                events.add(state);
            }

            @Override
            public void onFailed(PluginPlayerErrorInfo errorInfo) {
                events.add(errorInfo);
            }

            @Override
            public void onSeekingStateChanged(PlayerInterface.SeekingState state) {
                events.add(state);
            }

            @Override
            public void onPlaybackProgressChanged(long position, long duration) {
                progress.add(position);
            }
        });
        return player;
    }

    /**
     * At most 100 rounds of runFor(100), about 10 s of looper time; it returns without failing if
     * the condition never holds.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            runFor(100);
        }
    }

    /**
     * Advances in 100 ms steps, rounding up: runFor(500) makes five passes, and runFor(50) still
     * makes one.
     */
    private void runFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void preparesPlaysPausesSeeksAndCloses() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AndroidNativePlayer player = newPlayer(url);

        player.prepare();
        waitFor(() -> player.getState() == PlayerInterface.State.PREPARED);
        assertEquals(PlayerInterface.State.PREPARED, player.getState());
        // The 60 000 ms duration comes from the MediaInfo registered for this URL.
        assertEquals(60000, player.getDuration());

        player.play();
        waitFor(() -> !progress.isEmpty());
        assertEquals(PlayerInterface.State.STARTED, player.getState());
        assertTrue("progress " + progress, !progress.isEmpty());

        player.pause();
        // A fixed 500 ms run, since the state is asserted afterwards and not polled.
        runFor(500);
        assertEquals(PlayerInterface.State.PAUSED, player.getState());

        player.seek(30000, 0, 60000);
        waitFor(() -> events.contains(PlayerInterface.SeekingState.NONE));
        // The seek must report ACTIVE before NONE.
        assertTrue(events.toString(), events.indexOf(PlayerInterface.SeekingState.ACTIVE) < events.indexOf(PlayerInterface.SeekingState.NONE));
        progress.clear();
        player.play();
        waitFor(() -> !progress.isEmpty());
        // The first tick after resuming must be at or past the 30 000 ms seek target.
        assertTrue("progress " + progress, progress.get(0) >= 30000);

        player.close();
        waitFor(() -> player.getState() == PlayerInterface.State.CLOSED);
        // a setter called after close is ignored: the player thread is gone
        player.setVolume(0.5f);
        assertEquals(PlayerInterface.State.CLOSED, player.getState());
        // containsAll checks only that each state appeared, not their order or count.
        assertTrue(events.toString(), events.containsAll(Arrays.asList(PlayerInterface.State.PREPARING,
                PlayerInterface.State.PREPARED, PlayerInterface.State.STARTED, PlayerInterface.State.PAUSED)));
    }

    /** The host's MediaPlayer, reporting the tracks of the served stream (Robolectric's has none). */
    static final class MediaPlayerWithTracks extends MediaPlayerDefaultImpl {
        /**
         * Indexes passed to selectTrack, in call order.
         */
        final List<Integer> selected = new CopyOnWriteArrayList<Integer>();

        /**
         * A track of the given type and language with no format.
         */
        static MediaPlayerWrapper$TrackInfo track(final int type, final String language) {
            return new MediaPlayerWrapper$TrackInfo() {
                @Override public int getTrackType() { return type; }
                @Override public String getLanguage() { return language; }
                @Override public MediaPlayerWrapper$MediaFormat getFormat() { return null; }
            };
        }

        @Override
        public MediaPlayerWrapper$TrackInfo[] getTrackInfo() {
            // With Android's track types (1 video, 2 audio, 3 timed text), this yields two audio
            // tracks at indexes 1 and 2 and a subtitle track at index 3.
            return new MediaPlayerWrapper$TrackInfo[] {track(1, "und"), track(2, "en"), track(2, "fr"), track(3, "en")};
        }

        @Override
        public void selectTrack(int index) {
            selected.add(index);
        }
    }

    @Test
    public void listsAndSelectsAudioAndSubtitleTracks() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AndroidNativePlayer player = newPlayer(url);
        MediaPlayerWithTracks mediaPlayer = new MediaPlayerWithTracks();
        // The player takes its media player from the agent context.
        player.getPlaybackItem().getPlaybackItemCore().setAgentContext(mediaPlayer);

        player.prepare();
        waitFor(() -> player.getAvailableAudioTracks().size() == 2);

        assertEquals(2, player.getAvailableAudioTracks().size());
        assertEquals("fr", player.getAvailableAudioTracks().get(1).getLanguageCode());
        assertEquals(1, player.getAvailableSubtitleTracks().size());
        player.setAudioTrack(player.getAvailableAudioTracks().get(1));
        player.setSubtitleTrack(player.getAvailableSubtitleTracks().get(0));
        waitFor(() -> player.getSubtitleTrack() != null);
        // Choosing "fr", the second audio track, maps to index 2, and the only subtitle maps to
        // index 3.
        assertEquals(Arrays.asList(2, 3), mediaPlayer.selected);
        assertEquals("fr", player.getAudioTrack().getLanguageCode());
        assertFalse(player.isBitrateCappingSupported());
        player.close();
    }

    @Test
    public void unplayableUrlFails() throws Exception {
        // No media info is registered for this URL and the server answers it with 404.
        AndroidNativePlayer player = newPlayer(base + "/missing.mp4");

        player.prepare();
        waitFor(() -> player.getState() == PlayerInterface.State.CLOSED);

        // The failure must be the second recorded event, so exactly one event comes before it.
        assertTrue(events.toString(), events.get(1) instanceof PluginPlayerErrorInfo);
    }
}

package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
    private HttpServer server;
    private String base;
    private LibraryRunnerBase library;
    final List<Object> events = new CopyOnWriteArrayList<Object>();
    final List<Long> progress = new CopyOnWriteArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/movie.mp4", exchange -> {
            byte[] body = new byte[4096];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME,
                "tv.velrinia.androidbeta.qpimplementations.HooqVstbService");
        assertEquals("started", library.start(configuration, new Association(new User("viewer-1"), Mode.Online)));
        // Android's part: a bind to the running library service gets that service's binder
        Field running = VstbService2.class.getDeclaredField("instance");
        running.setAccessible(true);
        shadowOf(library.app).setComponentNameAndServiceForBindService(
                new ComponentName(library.app, "tv.velrinia.androidbeta.qpimplementations.HooqVstbService"),
                ((VstbService2) running.get(null)).onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        library.stop();
        server.stop(0);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private PlaybackController newController(String url) {
        PlaybackController controller = new PlaybackController(library.app, new PlaybackUrlItem(url));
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
        });
        return controller;
    }

    @Test
    public void preparesPlaysPausesSeeksAndStops() throws Exception {
        String url = base + "/movie.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library.app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackController controller = newController(url);

        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED);
        assertEquals(events.toString(), PlaybackControllerState.PREPARED, controller.getState());

        controller.play();
        waitFor(() -> !progress.isEmpty());
        assertEquals(PlaybackControllerState.STARTED, controller.getState());

        controller.pause();
        waitFor(() -> controller.getState() == PlaybackControllerState.PAUSED);
        assertEquals(PlaybackControllerState.PAUSED, controller.getState());

        controller.seek(30000);
        progress.clear();
        controller.play();
        waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1) >= 30000);
        assertTrue("progress " + progress, progress.get(progress.size() - 1) >= 30000);

        controller.stop();
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);
        assertEquals(events.toString(), PlaybackControllerState.NOT_RUNNING, controller.getState());
    }

    @Test
    public void unplayableUrlEndsInOnError() throws Exception {
        PlaybackController controller = newController(base + "/missing.mp4");

        controller.prepare();
        waitFor(() -> events.stream().anyMatch(e -> e instanceof ErrorInfo));

        assertTrue(events.toString(), events.stream().anyMatch(e -> e instanceof ErrorInfo));
    }
}

package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.qpimplementations.ExoPlayerPluginRegistrar;

/**
 * A downloaded item plays offline through a PlaybackCacheItem: the library started as the app starts it (its
 * ExoPlayer plugin registered), the item downloaded from the media server, which is then gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCacheItemOfflineTest {
    private LibraryRunnerBase library;
    private OpenVideoServer server;
    private MediaDownloadManager downloads;
    final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    final List<Object> events = new CopyOnWriteArrayList<Object>();
    final List<Long> progress = new CopyOnWriteArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
        server = new OpenVideoServer(Files.createTempDirectory("offline-server").toFile());
        ExoPlayerPluginRegistrar.registerExoPlayer(library.app);
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        // a debug build on an emulated device, as the library's own default has it for emulators
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        library.manager.start(configuration, new Association(new User("viewer-1"), Mode.Online));
        startServiceAndroidWouldStart();
        assertEquals("started", library.nextEvent());
        // as the app's startup listener does once the library has started (CoreInitializer)
        if (Core.getInstance() == null) {
            Core.CoreFactory.newInstance(library.app);
        }
        // let the main thread deliver the download manager proxy's service connection
        shadowOf(Looper.getMainLooper()).idle();
        downloads = library.manager.getMediaDownloadManager();
        downloads.addListener(new MediaDownloadManagerListenerModel() {
            @Override
            public void onMediaCacheItemStateChanged(MediaCacheItem cacheItem, CachedState state) {
                events.add(state);
            }
        });
    }

    /** As LibraryRunnerBase does; Android also hands the running service's binder to those who bind to it. */
    private void startServiceAndroidWouldStart() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 2000 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(library.app).getNextStartedService();
            Thread.sleep(10);
        }
        assertNotNull("no service started", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> service = Robolectric.buildService(serviceClass, intent).create();
        shadowOf(library.app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        field.set(library, service);
        service.startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        // the library stops once the playback manager has shut its players down
        Field running = VstbService2.class.getDeclaredField("instance");
        running.setAccessible(true);
        PlaybackManager playbackManager = ((VstbService2) running.get(null)).getPlaybackManager();
        waitFor(() -> playbackManager.associators.isEmpty());
        assertTrue("players still up", playbackManager.associators.isEmpty());
        assertEquals("stopped", library.stop());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private <T> FutureListener<T> answer() {
        return new FutureListener<T>() {
            @Override
            public void onSuccess(Object request, T response) {
                answers.add(response);
            }

            @Override
            public void onError(Object request, ErrorInfo error) {
                answers.add(error);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T nextAnswer() throws Exception {
        waitFor(() -> !answers.isEmpty());
        Object answer = answers.poll();
        assertTrue(String.valueOf(answer), answer != null && !(answer instanceof ErrorInfo));
        return (T) answer;
    }

    /** A clear MPEG-DASH manifest of the given duration with a video and an audio track. */
    private static byte[] mpd(int durationSeconds) {
        return ("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT" + durationSeconds + "S\">\n"
                + " <Period id=\"0\">\n"
                + "  <AdaptationSet mimeType=\"video/mp4\" contentType=\"video\">\n"
                + "   <Representation id=\"v1\" bandwidth=\"1500000\" width=\"1280\" height=\"720\"/>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet mimeType=\"audio/mp4\" contentType=\"audio\" lang=\"en\">\n"
                + "   <Representation id=\"a1\" bandwidth=\"128000\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n").getBytes(StandardCharsets.UTF_8);
    }

    private MediaCacheItem enqueue(String contentId) throws Exception {
        server.addContent(contentId, "Movie", "/movies", mpd(60));
        downloads.requestMediaDownloadDetails(new MediaDownloadUrlItem(server.getMediaUrl(contentId), MediaFormat.MPEGDASH), answer());
        MediaDownloadRequestInformation information = nextAnswer();
        MediaDownloadRequest request = new MediaDownloadRequest(information);
        request.setVideoTrack(information.getVideoTracks().get(0));
        downloads.enqueueDownloadRequest(request, answer());
        return nextAnswer();
    }

    private PlaybackController newController(MediaCacheItem item) {
        PlaybackController controller = new PlaybackController(library.app, new PlaybackCacheItem(item));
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
    public void aDownloadedItemPlaysOfflineThroughAPlaybackCacheItem() throws Exception {
        MediaCacheItem enqueued = enqueue("movie-1");
        waitFor(() -> events.contains(CachedState.Downloaded));
        assertTrue(events.toString(), events.contains(CachedState.Downloaded));
        downloads.requestDownloadedItems(answer());
        List<MediaCacheItem> downloaded = nextAnswer();
        assertEquals(enqueued.getCacheId(), downloaded.get(0).getCacheId());
        // offline: the media server is gone
        server.close();

        PlaybackController controller = newController(downloaded.get(0));
        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED);
        assertEquals(events.toString(), PlaybackControllerState.PREPARED, controller.getState());
        assertEquals(60000, controller.getDuration());

        controller.play();
        waitFor(() -> !progress.isEmpty());
        assertEquals(events.toString(), PlaybackControllerState.STARTED, controller.getState());
        controller.stop();
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);
    }

    @Test
    public void anItemStillQueuedIsRefused() throws Exception {
        downloads.stopDownloadQueue(new FutureCallbackListener<Void>() {
            @Override
            public void onComplete(Object request, Void response) {
                answers.add("stopped");
            }
        });
        assertEquals("stopped", nextAnswer());
        MediaCacheItem queued = enqueue("movie-2");

        PlaybackController controller = newController(queued);
        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING && events.size() > 1);

        ErrorInfo error = (ErrorInfo) events.stream().filter(e -> e instanceof ErrorInfo).findFirst().orElse(null);
        assertNotNull(events.toString(), error);
        assertEquals(VSTBErrorCode.GENERAL_NOT_ALLOWED.getErrorCode(), error.getErrorCode());
        server.close();
    }
}

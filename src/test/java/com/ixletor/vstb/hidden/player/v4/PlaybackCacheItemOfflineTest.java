/*
 * Downloads DASH items from an OpenVideoServer through the library's MediaDownloadManager, plays
 * one back with the media server closed, and checks that a purge removes every file named after
 * the item's cache file. All answers, successes and errors alike, go into one queue: answer()
 * builds a listener that feeds it, and nextAnswer() takes the next entry and fails on an error.
 * The tests read each answer before making the next request, so answers cannot be mistaken for one
 * another. The events list collects the download listener's cache states and, once it is passed to
 * newController, the controller's events too, which is where the refusal error is found.
 */
package com.ixletor.vstb.hidden.player.v4;

import static com.ixletor.vstb.hidden.player.v4.PlaybackControllerNativeTest.awaitPlayersDown;
import static com.ixletor.vstb.hidden.player.v4.PlaybackControllerNativeTest.newController;
import static com.ixletor.vstb.hidden.player.v4.PlaybackControllerNativeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.cpp.exposed.core.Configuration;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.internal.download.CacheNameGenerator;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exoplayer.ExoLibrarySession;
import com.ixletor.vstb.exoplayer.ExoTestMedia;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.openvideo.OpenVideoServer;

/**
 * A downloaded item plays offline through a PlaybackCacheItem: the library started as the app starts it (its
 * ExoPlayer plugin registered), the item (a DASH manifest linking its tracks' files) downloaded from the media
 * server, which is then gone; its purge leaves none of its files, nor does a single-file item's.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCacheItemOfflineTest {
    private ExoLibrarySession session;
    private OpenVideoServer server;
    private MediaDownloadManager downloads;
    final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    final List<Object> events = new CopyOnWriteArrayList<Object>();
    /**
     * Progress values the controller reports; a first entry shows playback advanced.
     */
    final List<Long> progress = new CopyOnWriteArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        session = new ExoLibrarySession(Files.createTempDirectory("offline-files").toFile());
        server = new OpenVideoServer(Files.createTempDirectory("offline-server").toFile());
        downloads = session.library.manager.getMediaDownloadManager();
        // Logs every cache item state change into events, the list the tests poll with waitFor.
        downloads.addListener(new MediaDownloadManagerListenerModel() {
            @Override
            public void onMediaCacheItemStateChanged(MediaCacheItem cacheItem, CachedState state) {
                events.add(state);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Players are awaited down before the session they run in is closed.
        awaitPlayersDown();
        session.close();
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
        // The duration is written as an ISO 8601 period, so 60 gives PT60S, which is the 60000 ms
        // duration the player later reports.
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
        // The plain manifest names no track files, so the download is the manifest alone.
        return enqueue(contentId, mpd(60));
    }

    private MediaCacheItem enqueue(String contentId, byte[] manifest) throws Exception {
        server.addContent(contentId, "Movie", "/movies", manifest);
        // Details first, then an enqueue for the first video track; each answer is taken before
        // the next request.
        downloads.requestMediaDownloadDetails(new MediaDownloadUrlItem(server.getMediaUrl(contentId), MediaFormat.MPEGDASH), answer());
        MediaDownloadRequestInformation information = nextAnswer();
        MediaDownloadRequest request = new MediaDownloadRequest(information);
        request.setVideoTrack(information.getVideoTracks().get(0));
        downloads.enqueueDownloadRequest(request, answer());
        return nextAnswer();
    }

    @Test
    public void aDownloadedItemWithLinkedTracksPlaysOfflineAndItsPurgeLeavesNoFiles() throws Exception {
        // the manifest links its tracks' files, which the downloader keeps beside its copy
        server.addContent("movie-1v", "Video", "/tracks", ExoTestMedia.mp4(60000));
        server.addContent("movie-1a", "Audio", "/tracks", ExoTestMedia.mp4(60000));
        // Each self-closing Representation is opened up to hold a BaseURL pointing at its track's
        // content on the server, so the video and audio tracks are separate files the downloader
        // must fetch.
        MediaCacheItem enqueued = enqueue("movie-1", new String(mpd(60), StandardCharsets.UTF_8)
                .replace("height=\"720\"/>", "height=\"720\"><BaseURL>" + server.getMediaUrl("movie-1v") + "</BaseURL></Representation>")
                .replace("\"128000\"/>", "\"128000\"><BaseURL>" + server.getMediaUrl("movie-1a") + "</BaseURL></Representation>")
                .getBytes(StandardCharsets.UTF_8));
        waitFor(() -> events.contains(CachedState.Downloaded));
        assertTrue(events.toString(), events.contains(CachedState.Downloaded));
        downloads.requestDownloadedItems(answer());
        List<MediaCacheItem> downloaded = nextAnswer();
        assertEquals(enqueued.getCacheId(), downloaded.get(0).getCacheId());
        // offline: the media server is gone
        server.close();

        // The PlaybackCacheItem wraps the record from the downloaded list, not the enqueue's
        // answer.
        PlaybackController controller = newController(session.library.app, new PlaybackCacheItem(downloaded.get(0)), events, progress);
        controller.prepare();
        waitFor(() -> controller.getState() == PlaybackControllerState.PREPARED);
        assertEquals(events.toString(), PlaybackControllerState.PREPARED, controller.getState());
        // 60000 ms is the manifest's PT60S.
        assertEquals(60000, controller.getDuration());

        controller.play();
        // A progress entry shows the player is reading the downloaded files, and the controller
        // must be STARTED by then.
        waitFor(() -> !progress.isEmpty());
        assertEquals(events.toString(), PlaybackControllerState.STARTED, controller.getState());
        controller.stop();
        // Waits for NOT_RUNNING so the purge runs with playback fully stopped.
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING);

        assertPurgeLeavesNoFiles(downloaded.get(0));
    }

    /** The item's cache file is there; its purge leaves no file of it (its state, its tracks). */
    private void assertPurgeLeavesNoFiles(MediaCacheItem item) throws Exception {
        // The cache file sits in the configured media storage path, under the name generated from
        // the item's remote URL; any file whose name starts with that name counts as the item's.
        File cached = new File(Core.getInstance().getConfiguration().getStringConfiguration(Configuration.Key.CACHE_MEDIA_STORAGE_PATH),
                CacheNameGenerator.generateLocalCacheName(item.getRemoteUrl()));
        assertTrue(cached.isFile());
        downloads.purgeItem(item, answer());
        nextAnswer();
        // Polls until no such file is left; the equality check that follows repeats the test, so a
        // failure prints the names still there.
        waitFor(() -> cached.getParentFile().list((dir, name) -> name.startsWith(cached.getName())).length == 0);
        assertEquals(Arrays.asList(), Arrays.asList(cached.getParentFile().list((dir, name) -> name.startsWith(cached.getName()))));
    }

    @Test
    public void anItemStillQueuedIsRefusedAndOnceDownloadedItsPurgeLeavesNoFiles() throws Exception {
        // The queue is stopped, and its completion awaited, before enqueueing, so the item is
        // still Queued when playback is tried.
        downloads.stopDownloadQueue(new FutureCallbackListener<Void>() {
            @Override
            public void onComplete(Object request, Void response) {
                answers.add("stopped");
            }
        });
        assertEquals("stopped", nextAnswer());
        MediaCacheItem queued = enqueue("movie-2");

        PlaybackController controller = newController(session.library.app, new PlaybackCacheItem(queued), events, progress);
        controller.prepare();
        // Waits for the controller to be back in NOT_RUNNING with more than one event logged, the
        // refusal among them.
        waitFor(() -> controller.getState() == PlaybackControllerState.NOT_RUNNING && events.size() > 1);

        // The first ErrorInfo in events is the refusal; playing an item not yet downloaded gives
        // GENERAL_NOT_ALLOWED.
        ErrorInfo error = (ErrorInfo) events.stream().filter(e -> e instanceof ErrorInfo).findFirst().orElse(null);
        assertNotNull(events.toString(), error);
        assertEquals(VSTBErrorCode.GENERAL_NOT_ALLOWED.getErrorCode(), error.getErrorCode());

        // once the queue runs the item (a single file, its manifest having no track files) is downloaded
        downloads.startDownloadQueue(new FutureCallbackListener<Void>() {
            @Override
            public void onComplete(Object request, Void response) {
            }
        });
        waitFor(() -> events.contains(CachedState.Downloaded));
        // The same purge check, for an item whose download is the manifest alone.
        assertPurgeLeavesNoFiles(queued);
        server.close();
    }
}

/*
 * Drives the download manager end to end through DownloadLibraryRunner. Each test serves a 256 KiB
 * payload from the runner's media server, requests its details, enqueues a request for its first
 * video track, and then waits on the runner's event log for progress and state changes. Listings,
 * state queries, pause, resume, removal and purge are checked against the manager's records and
 * against the file the core cache manager reports for the item's remote URL. Tests that need the
 * item to stay queued stop the queue before enqueueing and start it again before resuming. The
 * last test brings its own HTTP host so it can hold a download mid-transfer.
 */
package com.ixletor.vstb.hidden.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.vstb.exposed.download.v3.core.CacheFileState;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The download jobs as the app runs them through LibraryManager's MediaDownloadManager: details,
 * enqueue, the queue's download, listing, state, pause and resume, removal and purge.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadJobsTest {

    /**
     * Payload that every test serves as its movie: 256 * 1024 = 262144 bytes, the length the
     * downloaded file is later compared with.
     */
    private final byte[] movie = new byte[256 * 1024];
    private DownloadLibraryRunner runner;

    @Before
    public void setUp() throws Exception {
        // Fills the payload with a repeating pattern; the byte cast wraps, so index 9 gives 279,
        // which is stored as 23.
        for (int i = 0; i < movie.length; i++) {
            movie[i] = (byte) (i * 31);
        }
        // A fresh runner is made for each test, started here and stopped in tearDown.
        runner = new DownloadLibraryRunner();
        runner.start("downloader-2");
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    /**
     * Asks the manager for the URL's download details, checks that they echo the URL and offer at
     * least one video track, and builds a request for the first of those tracks; value() gives the
     * answer the listener received.
     */
    private MediaDownloadRequest request(String url) throws Exception {
        MediaDownloadUrlItem item = new MediaDownloadUrlItem(url, MediaFormat.MPEGDASH);
        DownloadLibraryRunner.Answers<MediaDownloadRequestInformation> details = new DownloadLibraryRunner.Answers<MediaDownloadRequestInformation>();
        runner.downloads.requestMediaDownloadDetails(item, details);
        MediaDownloadRequestInformation information = details.value();
        assertEquals(url, information.getUrl());
        assertFalse(information.getVideoTracks().isEmpty());

        MediaDownloadRequest request = new MediaDownloadRequest(information);
        request.setVideoTrack(information.getVideoTracks().get(0));
        return request;
    }

    private MediaCacheItem enqueue(String contentId) throws Exception {
        // each test downloads its own content: the native downloader's cache outlives a test
        runner.server.addContent(contentId, "Movie", "/movies", movie);
        // The request is built from the server's URL for this content, and the answer must carry
        // that same URL as the cache item's remote URL, which cachedFile later looks up.
        MediaDownloadRequest request = request(runner.server.getMediaUrl(contentId));
        DownloadLibraryRunner.Answers<MediaCacheItem> enqueued = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.enqueueDownloadRequest(request, enqueued);
        MediaCacheItem cacheItem = enqueued.value();
        assertEquals(request.getDownloadRequestInformation().getUrl(), cacheItem.getRemoteUrl());
        return cacheItem;
    }

    /** The downloaded bytes, where the native downloader keeps them for the item's URL. */
    private static File cachedFile(MediaCacheItem item) {
        // Looks the item up by remote URL in the core cache manager; a null here means no cached
        // copy is recorded for that URL.
        CachedMediaItem cached = Core.getInstance().getCacheManager().getCachedMediaItem(item.getRemoteUrl());
        assertNotNull(cached);
        return new File(cached.getLocalUrl());
    }

    private List<MediaCacheItem> downloadedItems() throws Exception {
        DownloadLibraryRunner.Answers<List<MediaCacheItem>> downloaded = new DownloadLibraryRunner.Answers<List<MediaCacheItem>>();
        runner.downloads.requestDownloadedItems(downloaded);
        return downloaded.value();
    }

    @Test
    public void anItemsDetailsAreRequestedItDownloadsAndListsAsDownloadedWithItsFile() throws Exception {
        MediaCacheItem cacheItem = enqueue("movie-1");

        // Waits for a progress event, then for the Downloaded state, before reading the lists.
        runner.awaitEvent("progress");
        runner.awaitEvent("state " + CachedState.Downloaded);

        List<MediaCacheItem> downloaded = downloadedItems();
        // Only this test's item is expected, and it is the one the enqueue answered, now stored as
        // Downloaded.
        assertEquals(1, downloaded.size());
        MediaCacheItem stored = downloaded.get(0);
        assertEquals(cacheItem.getCacheId(), stored.getCacheId());
        assertEquals(CachedState.Downloaded, stored.getState());
        File file = cachedFile(stored);
        assertTrue(file.getPath(), file.exists());
        // The whole payload arrived: 262144 bytes on disk.
        assertEquals(movie.length, file.length());

        DownloadLibraryRunner.Answers<List<MediaCacheItem>> all = new DownloadLibraryRunner.Answers<List<MediaCacheItem>>();
        runner.downloads.requestAllCachedItems(all);
        // The finished item also counts among all cached items, while the queue holds nothing
        // more.
        assertEquals(1, all.value().size());
        DownloadLibraryRunner.Answers<List<MediaCacheItem>> queued = new DownloadLibraryRunner.Answers<List<MediaCacheItem>>();
        runner.downloads.requestQueuedItems(queued);
        assertTrue(queued.value().isEmpty());

        // asked with the copy the enqueue answered (still Queued), the state leaves the stored record Downloaded
        DownloadLibraryRunner.Answers<MediaCacheItemState> state = new DownloadLibraryRunner.Answers<MediaCacheItemState>();
        runner.downloads.requestMediaCacheItemState(cacheItem, state);
        assertEquals(CacheFileState.COMPLETE, state.value().getCachedFileState());
        assertEquals(1, downloadedItems().size());
    }

    @Test
    public void aQueuedItemPausesResumesAndIsPurgedWithItsFile() throws Exception {
        // Stopping the queue first keeps the item from starting, so it can be paused while still
        // queued.
        runner.stopQueue();
        MediaCacheItem cacheItem = enqueue("movie-3");

        // the queue is stopped: the item waits in the queue
        DownloadLibraryRunner.Answers<List<MediaCacheItem>> queued = new DownloadLibraryRunner.Answers<List<MediaCacheItem>>();
        runner.downloads.requestQueuedItems(queued);
        assertEquals(cacheItem.getCacheId(), queued.value().get(0).getCacheId());

        // Pausing the queued item answers its listener and then reports the Paused state.
        DownloadLibraryRunner.Answers<MediaCacheItem> paused = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.pauseDownload(cacheItem, paused);
        paused.value();
        runner.awaitEvent("state " + CachedState.Paused);
        // a second pause finds the item paused already, and is answered too
        DownloadLibraryRunner.Answers<MediaCacheItem> pausedAgain = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.pauseDownload(cacheItem, pausedAgain);
        pausedAgain.value();

        // The queue is started again before the resume, so the resumed item goes on to Downloaded.
        runner.startQueue();
        DownloadLibraryRunner.Answers<MediaCacheItem> resumed = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.resumeDownload(cacheItem, resumed);
        resumed.value();
        runner.awaitEvent("state " + CachedState.Downloaded);
        MediaCacheItem stored = downloadedItems().get(0);
        File file = cachedFile(stored);
        assertTrue(file.exists());

        // Purging the downloaded record deletes its file, drops the cache manager's entry for the
        // URL, empties the downloaded list and leaves no item under its cache id.
        DownloadLibraryRunner.Answers<MediaCacheItem> purged = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.purgeItem(stored, purged);
        purged.value();
        runner.awaitEvent("purged");
        assertFalse(file.exists());
        assertNull(Core.getInstance().getCacheManager().getCachedMediaItem(stored.getRemoteUrl()));
        assertTrue(downloadedItems().isEmpty());
        assertNull(runner.downloads.getMediaCacheItem(stored.getCacheId()));
    }

    @Test
    public void aDownloadedItemIsNotEnqueuedAgainAndIsRemovedWithItsFile() throws Exception {
        enqueue("movie-4");
        runner.awaitEvent("state " + CachedState.Downloaded);
        MediaCacheItem stored = downloadedItems().get(0);
        File file = cachedFile(stored);
        assertTrue(file.exists());
        assertNotNull(runner.downloads.getMediaCacheItem(stored.getCacheId()));

        // A second request for the same URL is refused once it is downloaded; the raw answer is
        // read with next so the ErrorInfo can be checked, and its code must be
        // DOWNLOAD_ITEM_ALREADY_DOWNLOADED.
        DownloadLibraryRunner.Answers<MediaCacheItem> again = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.enqueueDownloadRequest(request(runner.server.getMediaUrl("movie-4")), again);
        Object refusal = DownloadLibraryRunner.next(again.answers);
        assertTrue(String.valueOf(refusal), refusal instanceof ErrorInfo);
        assertEquals(VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_DOWNLOADED.getErrorCode(), ((ErrorInfo) refusal).getErrorCode());

        // Removing the item deletes its file and the cache manager's entry, as purge does, and the
        // downloaded list empties.
        DownloadLibraryRunner.Answers<MediaCacheItem> removed = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.removeItem(stored, removed);
        removed.value();
        runner.awaitEvent("removed");
        assertFalse(file.exists());
        assertNull(Core.getInstance().getCacheManager().getCachedMediaItem(stored.getRemoteUrl()));
        assertTrue(downloadedItems().isEmpty());
    }

    @Test
    public void aResumeOfAnItemAlreadyDownloadingIsAnswered() throws Exception {
        // a media host that, once held, keeps the download's request waiting, so the item stays Downloading
        final AtomicBoolean hold = new AtomicBoolean();
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            try {
                // While hold is false, the wait is zero seconds and the response goes out at once,
                // which serves the details request; once hold is set, each request waits up to 60
                // seconds for release.
                release.await(hold.get() ? 60 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, movie.length);
            exchange.getResponseBody().write(movie);
            exchange.close();
        });
        host.start();
        try {
            // With the queue stopped, the details and enqueue requests complete before any
            // download request reaches the host.
            runner.stopQueue();
            DownloadLibraryRunner.Answers<MediaCacheItem> enqueued = new DownloadLibraryRunner.Answers<MediaCacheItem>();
            runner.downloads.enqueueDownloadRequest(request("http://127.0.0.1:" + host.getAddress().getPort() + "/movie-5.mp4"), enqueued);
            MediaCacheItem cacheItem = enqueued.value();
            // Hold is set only after the enqueue and before the queue starts, so the download's
            // request is the one kept waiting and the item stays in Downloading.
            hold.set(true);
            runner.startQueue();
            runner.awaitEvent("state " + CachedState.Downloading);

            DownloadLibraryRunner.Answers<MediaCacheItem> resumed = new DownloadLibraryRunner.Answers<MediaCacheItem>();
            // A resume of an item that is already downloading is still answered, with the same
            // cache id.
            runner.downloads.resumeDownload(cacheItem, resumed);
            assertEquals(cacheItem.getCacheId(), resumed.value().getCacheId());
        } finally {
            // Released in finally, so a failed assertion still lets the held request finish.
            release.countDown();
        }
        // With the request released, the download completes, and only then is the host stopped.
        runner.awaitEvent("state " + CachedState.Downloaded);
        host.stop(0);
    }
}

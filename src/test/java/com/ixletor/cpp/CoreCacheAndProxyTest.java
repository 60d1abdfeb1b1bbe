/*
 * Serves 700 KiB of seeded random bytes at /media/movie.mp4 from a loopback server, with 404 for
 * any other path. The first test runs the cache flow in order: request the item, start the
 * download, wait for completion, and compare the file. It then looks the item up by URL, reads it
 * back through LocalProxyService in full and by byte range, and purges the cache. Every callback
 * goes into one BlockingQueue, and next() takes each event with a 10-second timeout, so the order
 * of assertions mirrors the order of events. The second test checks that a 404 is reported as a
 * native network error.
 */
package com.ixletor.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.exposed.download.CacheManager;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.download.CachedMediaItemListener;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.cpp.CPPNativeNetworkError;
import com.ixletor.cpp.exposed.proxy.LocalProxyService;
import com.ixletor.cpp.exposed.proxy.LocalProxyServiceListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nativestub.qpcore.NativeHandles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The native core's cache: a media file on a loopback server is cached through
 * CacheManager.requestCacheMediaItem, and LocalProxyService serves the cached file back.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreCacheAndProxyTest {

    private HttpServer mServer;
    private String mBaseUrl;
    private byte[] mMedia;

    @Before
    public void setUp() throws Exception {
        // A fixed seed makes the content the same on every run, and it is compared byte for byte.
        mMedia = new byte[700 * 1024];
        new Random(7).nextBytes(mMedia);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/media/", exchange -> {
            if (!exchange.getRequestURI().getPath().endsWith("/movie.mp4")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, mMedia.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(mMedia);
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/media/";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * The core is reused when an instance already exists, so both tests can share one native core.
     */
    private static Core core() {
        Core core = Core.getInstance();
        return core != null ? core : Core.CoreFactory.newInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mediaIsCachedAndServedBackByTheLocalProxy() throws Exception {
        CacheManager cacheManager = core().getCacheManager();
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

        cacheManager.requestCacheMediaItem(mBaseUrl + "movie.mp4", new CacheManager.CacheMediaItemListener() {
            @Override
            public void onCacheItemReady(CachedMediaItem mediaItem) {
                events.add(mediaItem);
            }

            @Override
            public void onCacheItemUnavailable(CoreError error) {
                events.add(error);
            }
        });
        // A timeout yields null, which fails the instanceof check with the message "null".
        Object ready = next(events);
        assertTrue(String.valueOf(ready), ready instanceof CachedMediaItem);
        CachedMediaItem item = (CachedMediaItem) ready;
        assertEquals(1, item.getTracks().size());

        item.setListener(new RecordingItemListener(events));
        // Starting with all tracks must produce "started", then any number of progress Floats,
        // then "completed".
        item.start(item.getTracks());
        assertEquals("started", next(events));
        Object last;
        // The loop drains progress values; the first value that is not a Float must be
        // "completed", so a failure error or a timeout ends the loop and fails the next assertion.
        while ((last = next(events)) instanceof Float) {
            // progress updates
        }
        assertEquals("completed", last);
        assertEquals(CachedMediaItem.CacheStatus.COMPLETE, item.getCacheStatus());
        // The local URL is a plain file path, so the cached bytes are read straight from disk.
        assertArrayEquals(mMedia, Files.readAllBytes(new File(item.getLocalUrl()).toPath()));

        // the cache finds the item again by its remote URL
        CachedMediaItem again = cacheManager.getCachedMediaItem(mBaseUrl + "movie.mp4");
        assertNotNull(again);
        assertEquals(item.getLocalUrl(), again.getLocalUrl());

        // The proxy serves this cached item; start() reports its local URL through the listener.
        LocalProxyService proxy = new LocalProxyService(item);
        proxy.setListener(new RecordingProxyListener(events));
        proxy.start();
        Object url = next(events);
        assertTrue(String.valueOf(url), url instanceof String);

        assertArrayEquals(mMedia, read((String) url, null));
        // Range bounds are inclusive, so bytes=1000-1999 is 1000 bytes and must be answered with
        // 206.
        assertArrayEquals(Arrays.copyOfRange(mMedia, 1000, 2000), read((String) url, "bytes=1000-1999"));

        proxy.stop();
        // A stop without error reports null, which the listener turns into "stopped null".
        assertEquals("stopped null", next(events));

        // purging deletes the file and closes the downloaders its listing opened (the handles between two marks)
        long from = NativeHandles.register(this);
        NativeHandles.release(from);
        cacheManager.purgeAllCachedItems();
        long to = NativeHandles.register(this);
        NativeHandles.release(to);
        assertFalse(new File(item.getLocalUrl()).exists());
        assertTrue(to > from + 1);
        for (long handle = from + 1; handle < to; handle++) {
            assertNull(NativeHandles.release(handle));
        }
    }

    /**
     * The server answers gone.mp4 with 404, which must reach the listener as a NATIVE error
     * carrying that status and leave nothing cached.
     */
    @Test
    public void aMissingPlaylistIsReportedWithItsHttpStatus() throws Exception {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        core().getCacheManager().requestCacheMediaItem(mBaseUrl + "gone.mp4", new CacheManager.CacheMediaItemListener() {
            @Override
            public void onCacheItemReady(CachedMediaItem mediaItem) {
                events.add(mediaItem);
            }

            @Override
            public void onCacheItemUnavailable(CoreError error) {
                events.add(error);
            }
        });
        Object result = next(events);
        assertTrue(String.valueOf(result), result instanceof CoreError);
        CoreError error = (CoreError) result;
        assertEquals(CoreError.Code.NATIVE, error.getErrorCode());
        assertEquals(404, ((CPPNativeNetworkError) error.getNativeError()).getHttpStatusCode());
        assertNull(core().getCacheManager().getCachedMediaItem(mBaseUrl + "gone.mp4"));
    }

    /**
     * Returns null when no event arrives within 10 s.
     */
    private static Object next(BlockingQueue<Object> events) throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Asserts 206 when a Range header is sent and 200 otherwise; the connection is closed even
     * when reading fails.
     */
    private static byte[] read(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        assertEquals(range != null ? 206 : 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Turns each callback into one queue entry: a string for each lifecycle step, the CoreError
     * for a failure, and a boxed Float for progress, which the draining loop relies on.
     */
    private static final class RecordingItemListener implements CachedMediaItemListener {
        private final BlockingQueue<Object> mEvents;

        RecordingItemListener(BlockingQueue<Object> events) {
            mEvents = events;
        }

        @Override
        public void onDownloadStarted() {
            mEvents.add("started");
        }

        @Override
        public void onDownloadStopped() {
            mEvents.add("stopped");
        }

        @Override
        public void onDownloadCompleted() {
            mEvents.add("completed");
        }

        @Override
        public void onDownloadDeleted() {
            mEvents.add("deleted");
        }

        @Override
        public void onDownloadFailed(CoreError error) {
            mEvents.add(error);
        }

        @Override
        public void onDownloadProgressUpdated(float progress) {
            mEvents.add(progress);
        }
    }

    /**
     * Queues the local URL on start, the error on a failed start, and "stopped " plus the error on
     * stop.
     */
    private static final class RecordingProxyListener implements LocalProxyServiceListener {
        private final BlockingQueue<Object> mEvents;

        RecordingProxyListener(BlockingQueue<Object> events) {
            mEvents = events;
        }

        @Override
        public void onServiceStartSuccess(String localUrl) {
            mEvents.add(localUrl);
        }

        @Override
        public void onServiceStartFailed(CoreError error) {
            mEvents.add(error);
        }

        @Override
        public void onServiceStopped(CoreError error) {
            mEvents.add("stopped " + error);
        }
    }
}

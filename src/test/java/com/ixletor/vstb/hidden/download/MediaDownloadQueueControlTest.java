/*
 * Checks the queue state the manager reports as the queue is stopped and started through the
 * runner, and that the maximum of concurrent downloads reads back as set.
 */
package com.ixletor.vstb.hidden.download;

import static org.junit.Assert.assertEquals;

import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The download queue as the app drives it through LibraryManager's MediaDownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadQueueControlTest {

    private DownloadLibraryRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new DownloadLibraryRunner();
        runner.start("downloader-1");
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    @Test
    public void queueStopsStartsAndKeepsItsMaximumOfConcurrentDownloads() throws Exception {
        // the manager starts its queue when the library associates
        assertEquals(DownloadQueueState.Started, runner.downloads.getDownloadQueueState());

        runner.stopQueue();
        // Each change is awaited as a runner event before the reported state is asserted, so the
        // assertion does not race the change.
        runner.awaitEvent("queue stopped");
        assertEquals(DownloadQueueState.Stopped, runner.downloads.getDownloadQueueState());

        runner.startQueue();
        runner.awaitEvent("queue started");
        assertEquals(DownloadQueueState.Started, runner.downloads.getDownloadQueueState());

        // The maximum reads back as set, here 3.
        runner.downloads.setMaximumConcurrentDownloads(3);
        assertEquals(3, runner.downloads.getMaximumConcurrentDownloads());
    }
}

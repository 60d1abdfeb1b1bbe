/*
 * Checks that a request whose DownloadPolicy requires a power source stays Queued, with no
 * progress, while the device reports running on battery, and that it downloads once the device
 * reports AC power. battery() imitates the system by posting a sticky battery-changed intent and
 * the matching power broadcast through the runner's application. The content is added to the
 * server before the runner starts.
 */
package com.ixletor.vstb.hidden.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.BatteryManager;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.model.media.MediaFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Download policies as the queue applies them: a task whose policy needs a power source is not
 * started while the device runs on battery, and downloads once the device is plugged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDownloadPolicyTest {

    private DownloadLibraryRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new DownloadLibraryRunner();
        // A 64 KiB payload; this test checks only states, not file contents.
        runner.server.addContent("movie-2", "Movie two", "/movies", new byte[64 * 1024]);
        runner.start("downloader-3");
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    /**
     * plugged is the BatteryManager EXTRA_PLUGGED value, 0 for battery; the charge is fixed at 90
     * of 100, so the plugged value is the only thing that changes between calls.
     */
    private void battery(int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, 90);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sticky, so a later query for the battery-changed intent still finds the last state sent.
        runner.library.app.sendStickyBroadcast(intent);
        // and, as Android does, tells of the power source coming or going
        runner.library.app.sendBroadcast(new Intent(plugged == 0 ? Intent.ACTION_POWER_DISCONNECTED : Intent.ACTION_POWER_CONNECTED));
    }

    @Test
    public void aTaskNeedingAPowerSourceWaitsUntilTheDeviceIsPluggedIn() throws Exception {
        battery(0);
        MediaDownloadUrlItem item = new MediaDownloadUrlItem(runner.server.getMediaUrl("movie-2"), MediaFormat.MPEGDASH);
        DownloadLibraryRunner.Answers<MediaDownloadRequestInformation> details = new DownloadLibraryRunner.Answers<MediaDownloadRequestInformation>();
        runner.downloads.requestMediaDownloadDetails(item, details);
        MediaDownloadRequestInformation information = details.value();
        // A policy with only the power source requirement set; otherwise the request is built as
        // in the jobs tests, for the first video track.
        DownloadPolicy policy = new DownloadPolicy();
        policy.setPowerSourceRequired(true);
        MediaDownloadRequest request = new MediaDownloadRequest(information, policy);
        request.setVideoTrack(information.getVideoTracks().get(0));

        DownloadLibraryRunner.Answers<MediaCacheItem> enqueued = new DownloadLibraryRunner.Answers<MediaCacheItem>();
        runner.downloads.enqueueDownloadRequest(request, enqueued);
        MediaCacheItem cacheItem = enqueued.value();

        // the queue has evaluated the task (a queue request is answered after it) and kept it queued
        DownloadLibraryRunner.Answers<List<MediaCacheItem>> queued = new DownloadLibraryRunner.Answers<List<MediaCacheItem>>();
        runner.downloads.requestQueuedItems(queued);
        MediaCacheItem waiting = queued.value().get(0);
        assertEquals(cacheItem.getCacheId(), waiting.getCacheId());
        assertEquals(CachedState.Queued, waiting.getState());
        // No progress event has been logged, so the download never began while on battery.
        assertFalse(runner.events.toString(), runner.events.contains("progress"));

        // Plugging in AC power is the only change, and it is enough for the download to run to
        // Downloaded.
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        runner.awaitEvent("state " + CachedState.Downloaded);
    }
}

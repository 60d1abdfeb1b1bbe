/*
 * Starts a library session over a temporary folder, asks its download manager for an HLS item's
 * details and checks the first answer: either the tracks read from the master playlist or an error
 * chain ending in the core's HTTP failure. requestDetails turns the callback into a list that the
 * tests read once the wait ends.
 */
package com.ixletor.vstb.exoplayer;

import static com.ixletor.vstb.exoplayer.ExoLibrarySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nativestub.qpcore.MediaDownloadEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's download manager asks the ExoPlayer download plugin for an HLS item's details; the plugin answers
 * with the item's tracks as the core's downloader read them from the master playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerDownloadDetailsTest {
    /**
     * A new empty folder per test; the second test writes nothing to it, so its playlist request
     * gets a 404.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<Object> requestDetails(String url) throws Exception {
        // Success and failure land in the same list, so the tests can check what kind of answer
        // came first.
        final List<Object> answers = new CopyOnWriteArrayList<Object>();
        LibraryManager.getInstance().getMediaDownloadManager().requestMediaDownloadDetails(new MediaDownloadUrlItem(url, MediaFormat.HLS),
                new FutureListener<MediaDownloadRequestInformation>() {
                    @Override
                    public void onSuccess(Object request, MediaDownloadRequestInformation information) {
                        answers.add(information);
                    }

                    @Override
                    public void onError(Object request, ErrorInfo error) {
                        answers.add(error);
                    }
                });
        // waitFor gives up silently after its 150 tries, so the list can come back empty;
        // answers.get(0) then throws instead of asserting.
        waitFor(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void itemDetailsCarryTheTracksOfTheItem() throws Exception {
        // Writes media.m3u8 with two 10-second segments and master.m3u8 with two variants and one
        // English audio rendition.
        ExoTestMedia.hls(folder.getRoot(), 10, 10);
        try (ExoLibrarySession session = new ExoLibrarySession(folder.getRoot())) {
            String url = session.base + "master.m3u8";
            List<Object> answers = requestDetails(url);

            assertTrue(answers.toString(), answers.get(0) instanceof MediaDownloadRequestInformation);
            MediaDownloadRequestInformation information = (MediaDownloadRequestInformation) answers.get(0);
            assertEquals("EXOPLAYER", information.getPluginId());
            assertEquals(url, information.getUrl());
            List<MediaDownloadVideoTrack> video = information.getVideoTracks();
            // The two variants come back in master-playlist order, each bitrate taken from its
            // BANDWIDTH: 800000, then 2400000.
            assertEquals(2, video.size());
            assertEquals(800000, video.get(0).getBitrate());
            assertEquals(2400000, video.get(1).getBitrate());
            List<MediaDownloadAudioTrack> audio = information.getAudioTracks();
            assertEquals(1, audio.size());
            // The language comes from the LANGUAGE attribute of the single EXT-X-MEDIA audio line.
            assertEquals("en", audio.get(0).getLanguageCode());
        }
    }

    @Test
    public void missingItemIsAnsweredWithAnError() throws Exception {
        try (ExoLibrarySession session = new ExoLibrarySession(folder.getRoot())) {
            List<Object> answers = requestDetails(session.base + "gone.m3u8");

            assertTrue(answers.toString(), answers.get(0) instanceof ErrorInfo);
            // the plugin's downloader error carries the core's HTTP failure for the playlist
            ErrorInfo pluginError = ((ErrorInfo) answers.get(0)).getInternalError();
            assertTrue(answers.toString(), pluginError instanceof PluginDownloaderErrorInfo);
            assertEquals(MediaDownloadEngine.ERROR_HTTP_RESPONSE, pluginError.getInternalError().getErrorCode());
        }
    }
}

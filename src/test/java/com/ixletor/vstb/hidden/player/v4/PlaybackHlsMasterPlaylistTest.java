/*
 * Parses a fixed HLS master playlist with QPM3U8Parser and checks the variants by bandwidth and
 * the audio and subtitle media entries by type, group and name. A second test feeds the parser a
 * media playlist, text that does not begin with #EXTM3U, and null, and expects a ParseException
 * for each.
 */
package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixletor.vstb.hidden.model.media.playlist.hls.QPM3U8MasterPlaylist;
import com.ixletor.vstb.hidden.model.media.playlist.hls.QPM3U8MediaInfo;
import com.ixletor.vstb.hidden.model.media.playlist.hls.QPM3U8MediaInfo$QPM3U8MediaInfoType;
import com.ixletor.vstb.hidden.model.media.playlist.hls.QPM3U8Parser;
import com.ixletor.vstb.hidden.model.media.playlist.hls.QPM3U8StreamInfo;
import com.ixletor.vstb.hidden.model.media.playlist.hls.QPM3U8StreamInfo$QPM3U8StreamInfoType;

import java.text.ParseException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HLS master playlist parsing: variants and media groups, and a malformed playlist refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackHlsMasterPlaylistTest {

    /**
     * Two audio entries in group "aud" (English default, French), one subtitle entry in "subs",
     * and two variants at 800 000 and 2 000 000 bandwidth.
     */
    static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,AUTOSELECT=YES,URI=\"audio_en.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"French\",LANGUAGE=\"fr\",DEFAULT=NO,AUTOSELECT=YES,URI=\"audio_fr.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",URI=\"subs_en.m3u8\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO=\"aud\",SUBTITLES=\"subs\"\n"
            + "low.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,AUDIO=\"aud\",SUBTITLES=\"subs\"\n"
            + "high.m3u8\n";

    @Test
    public void masterPlaylistGivesVariantsAndMediaGroups() throws Exception {
        QPM3U8MasterPlaylist playlist = QPM3U8Parser.parseMasterPlaylist(MASTER);

        List<QPM3U8StreamInfo> variants = playlist.getStreamInfoVariants();
        assertEquals(2, variants.size());
        // Variants are looked up by their exact BANDWIDTH value.
        QPM3U8StreamInfo low = playlist.getStreamInfo(800000);
        assertEquals(QPM3U8StreamInfo$QPM3U8StreamInfoType.QPM3U8StreamInfoTypeStandard, low.getType());
        assertEquals("low.m3u8", low.getURI());
        assertEquals("high.m3u8", playlist.getStreamInfo(2000000).getURI());

        List<QPM3U8MediaInfo> audio = playlist.getMediaInfoObjects(QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeAudio, "aud");
        assertEquals(2, audio.size());
        // Lookup by type, group id and NAME; the matching entry carries the French language code
        // and URI.
        QPM3U8MediaInfo french = playlist.getMediaInfoObject(QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeAudio, "aud", "French");
        assertEquals("fr", french.getLanguage());
        assertEquals("audio_fr.m3u8", french.getURI());
        // The first audio entry in list order is English, the one declared DEFAULT=YES.
        assertTrue(audio.get(0).isDefault());
        assertEquals(1, playlist.getMediaInfoObjects(QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeSubtitle, "subs").size());
    }

    @Test
    public void mediaPlaylistAndGarbageAreRefused() {
        // A media playlist (segments, no variants), text whose first line is not #EXTM3U, and a
        // null input.
        String[] refused = {
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n",
                "not a playlist #EXT-X-STREAM-INF:BANDWIDTH=1\nx.m3u8\n",
                null};
        for (String content : refused) {
            try {
                QPM3U8Parser.parseMasterPlaylist(content);
                // fail throws an AssertionError, not a ParseException, so the catch below does not
                // swallow it.
                fail("parsed: " + content);
            } catch (ParseException expected) {
                // refused
            }
        }
    }
}

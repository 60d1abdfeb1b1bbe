/*
 * Builds test media by hand: MP4 bytes from nested ISO boxes put together by box and concat, HLS
 * playlists as text, and a DASH MPD embedding a base64 PSSH box. Each method that takes a folder
 * writes a fixed file name into it, overwriting any earlier copy, and returns the file.
 */
package com.ixletor.vstb.exoplayer;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Writes small media files (MP4 boxes, HLS playlists, a DASH MPD) for the plugin and player tests. */
public final class ExoTestMedia {

    private ExoTestMedia() {
    }

    /** An MP4 with a movie header of the given duration and one video and one audio track. */
    static File mp4(File dir, long durationMs) throws IOException {
        return write(new File(dir, "movie.mp4"), mp4(durationMs));
    }

    /** The bytes of that MP4. */
    public static byte[] mp4(long durationMs) {
        // A version-0 mvhd: version and flags, creation time and modification time all 0,
        // timescale 1000, then the duration cast to 32 bits, so durationMs counts milliseconds;
        // the rest of the 100 bytes stay zero.
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(0).putInt(0).putInt(0).putInt(1000)
                .putInt((int) durationMs).array());
        // Each trak holds just an mdia containing a handler box that names its track type.
        byte[] video = box("trak", box("mdia", hdlr("vide")));
        byte[] audio = box("trak", box("mdia", hdlr("soun")));
        byte[] moov = box("moov", concat(mvhd, video, audio));
        // Major brand isom, minor version 0 as four NUL bytes, then the compatible brands isom and
        // iso2.
        byte[] ftyp = box("ftyp", "isom\0\0\0\0isomiso2".getBytes(StandardCharsets.US_ASCII));
        return concat(ftyp, moov, box("mdat", new byte[64]));
    }

    /** A master playlist with two variants and an English audio rendition over one media playlist of the given segment durations. */
    static File hls(File dir, double... segmentSeconds) throws IOException {
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segmentSeconds.length; i++) {
            // Doubles print with a fraction, so 4 becomes #EXTINF:4.0, and the first segment is
            // named segment0.ts.
            media.append("#EXTINF:").append(segmentSeconds[i]).append(",\nsegment").append(i).append(".ts\n");
        }
        media.append("#EXT-X-ENDLIST\n");
        write(new File(dir, "media.m3u8"), media.toString().getBytes(StandardCharsets.UTF_8));
        // Both variants and the audio rendition point at the same media.m3u8, so all three share
        // one segment list.
        String master = "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",URI=\"media.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"aud\"\nmedia.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\",AUDIO=\"aud\"\nmedia.m3u8\n";
        return write(new File(dir, "master.m3u8"), master.getBytes(StandardCharsets.UTF_8));
    }

    /** A static MPD of the given duration whose video carries a Widevine PSSH. */
    static File widevineMpd(File dir, int durationSeconds) throws IOException {
        // A 28-byte PSSH payload: version and flags 0, a 16-byte system ID whose two longs spell
        // the UUID in the schemeIdUri below, a data size of 4, and four data bytes.
        byte[] pssh = box("pssh", ByteBuffer.allocate(4 + 16 + 4 + 4).putInt(0)
                .putLong(0xEDEF8BA979D64ACEL).putLong(0xA3C827DCD51D21EDL).putInt(4).putInt(0x12345678).array());
        String mpd = "<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\""
                + " mediaPresentationDuration=\"PT" + durationSeconds + "S\">\n"
                + " <Period id=\"0\">\n"
                + "  <AdaptationSet mimeType=\"video/mp4\" contentType=\"video\">\n"
                + "   <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">\n"
                + "    <cenc:pssh>" + Base64.encodeToString(pssh, Base64.NO_WRAP) + "</cenc:pssh>\n"
                + "   </ContentProtection>\n"
                + "   <Representation id=\"v1\" bandwidth=\"1500000\" width=\"1280\" height=\"720\"/>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet mimeType=\"audio/mp4\" contentType=\"audio\" lang=\"en\">\n"
                + "   <Representation id=\"a1\" bandwidth=\"128000\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n";
        return write(new File(dir, "manifest.mpd"), mpd.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hdlr(String handler) {
        // A 24-byte payload: version and flags, pre_defined 0, the handler type, then 12 zero
        // bytes; a handler longer than 16 bytes would overflow the buffer.
        return box("hdlr", ByteBuffer.allocate(24).putInt(0).putInt(0)
                .put(handler.getBytes(StandardCharsets.US_ASCII)).array());
    }

    private static byte[] box(String type, byte[] payload) {
        // The size counts the 4-byte size field and the 4-byte type too, so a 64-byte payload
        // makes a 72-byte box; type must be exactly 4 ASCII characters to keep this layout.
        return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(payload).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static File write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}

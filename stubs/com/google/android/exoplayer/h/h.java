// Stand-in for ExoPlayer 1.x SmoothStreamingManifestParser: reads duration, protection header and quality levels.
package com.google.android.exoplayer.h;

import android.util.Base64;
import android.util.Xml;

import com.google.android.exoplayer.MediaFormat;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class h implements com.google.android.exoplayer.k.k.Parser<d_2> {
    @Override
    public d_2 a(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(inputStream, null);
            long durationUs = -1;
            d_2.Protection protection = null;
            String streamType = null;
            String language = null;
            List<MediaFormat[]> pending = new ArrayList<>();
            List<MediaFormat> video = new ArrayList<>();
            List<MediaFormat> audio = new ArrayList<>();
            List<MediaFormat> text = new ArrayList<>();
            boolean seen = false;
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = xpp.getName();
                // Only TimeScale and Duration are read from the root. ExoPlayer's parser also
                // reads MajorVersion, MinorVersion, IsLive, DVRWindowLength and LookAheadCount.
                if ("SmoothStreamingMedia".equals(name)) {
                    seen = true;
                    String timescale = xpp.getAttributeValue(null, "TimeScale");
                    String duration = xpp.getAttributeValue(null, "Duration");
                    long scale = timescale == null ? 10000000L : Long.parseLong(timescale);
                    durationUs = duration == null || "0".equals(duration) ? -1 : Long.parseLong(duration) * 1000000L / scale;
                } else if ("ProtectionHeader".equals(name)) {
                    String systemId = xpp.getAttributeValue(null, "SystemID").replace("{", "").replace("}", "");
                    protection = new d_2.Protection(UUID.fromString(systemId), Base64.decode(xpp.nextText().trim(), Base64.DEFAULT));
                } else if ("StreamIndex".equals(name)) {
                    streamType = xpp.getAttributeValue(null, "Type");
                    language = xpp.getAttributeValue(null, "Language");
                } else if ("QualityLevel".equals(name) && streamType != null) {
                    // Only Bitrate and Index are read. ExoPlayer's parser also reads FourCC,
                    // CodecPrivateData, MaxWidth/MaxHeight, sample rate and channels into each
                    // track's format.
                    String bitrate = xpp.getAttributeValue(null, "Bitrate");
                    String index = xpp.getAttributeValue(null, "Index");
                    int rate = bitrate == null ? -1 : Integer.parseInt(bitrate);
                    if ("video".equals(streamType)) {
                        video.add(MediaFormat.a(index, "video/mp4", rate, durationUs, null));
                    } else if ("audio".equals(streamType)) {
                        audio.add(MediaFormat.a(index, "audio/mp4", rate, durationUs, language));
                    } else if ("text".equals(streamType)) {
                        text.add(MediaFormat.a(index, "application/ttml+xml", rate, durationUs, language));
                    }
                }
            }
            if (!seen) {
                throw new IOException("Not a SmoothStreaming manifest: " + connectionUrl);
            }
            d_2 manifest = new d_2(durationUs, protection);
            manifest.videoTracks.addAll(video);
            manifest.audioTracks.addAll(audio);
            manifest.textTracks.addAll(text);
            return manifest;
        } catch (org.xmlpull.v1.XmlPullParserException | RuntimeException e) {
            throw new IOException("Can not parse SmoothStreaming manifest " + connectionUrl, e);
        }
    }
}

// Stand-in for ExoPlayer 1.x HlsPlaylistParser: reads master playlists (variants, audio and subtitle renditions) and
// media playlists (segment durations, end tag).
package com.google.android.exoplayer.f;

import android.net.Uri;

import com.google.android.exoplayer.MediaFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class p implements com.google.android.exoplayer.k.k.Parser<o> {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    @Override
    public o a(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + connectionUrl);
        }
        k master = new k(connectionUrl);
        o media = new o(connectionUrl);
        boolean isMaster = false;
        String pendingVariant = null;
        int renditions = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Only these tags are read. Others, such as #EXT-X-KEY, #EXT-X-TARGETDURATION and
            // #EXT-X-MEDIA-SEQUENCE, are skipped, and segment URIs are not kept. ExoPlayer's
            // parser records all of them in its media playlist.
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                isMaster = true;
                pendingVariant = line.substring("#EXT-X-STREAM-INF:".length());
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                isMaster = true;
                String attributes = line.substring("#EXT-X-MEDIA:".length());
                String type = attribute(attributes, "TYPE");
                String language = attribute(attributes, "LANGUAGE");
                String name = attribute(attributes, "NAME");
                String id = name != null ? name : String.valueOf(renditions);
                renditions++;
                if ("AUDIO".equals(type) && attribute(attributes, "URI") != null) {
                    master.audios.add(MediaFormat.a(id, "audio/mp4a-latm", -1, -1, language));
                } else if ("SUBTITLES".equals(type)) {
                    master.c.add(MediaFormat.a(id, "text/vtt", -1, -1, language));
                } else if ("CLOSED-CAPTIONS".equals(type)) {
                    master.c.add(MediaFormat.a(id, "application/eia-608", -1, -1, language));
                }
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                media.segmentDurationsSec.add(Double.parseDouble(comma < 0 ? value : value.substring(0, comma)));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                media.live = false;
            } else if (!line.startsWith("#") && pendingVariant != null) {
                String bandwidth = attribute(pendingVariant, "BANDWIDTH");
                String resolution = attribute(pendingVariant, "RESOLUTION");
                int width = -1;
                int height = -1;
                if (resolution != null && resolution.contains("x")) {
                    width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
                    height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
                }
                master.b.add(new k.Variant(resolve(connectionUrl, line), bandwidth == null ? -1 : Integer.parseInt(bandwidth),
                        width, height, attribute(pendingVariant, "CODECS")));
                pendingVariant = null;
            }
        }
        return isMaster ? master : media;
    }

    static String resolve(String base, String reference) {
        Uri uri = Uri.parse(reference);
        if (uri.getScheme() != null) {
            return reference;
        }
        int slash = base.lastIndexOf('/');
        return slash < 0 ? reference : base.substring(0, slash + 1) + reference;
    }

    private static String attribute(String attributes, String name) {
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            if (matcher.group(1).equals(name)) {
                String value = matcher.group(2);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }
}

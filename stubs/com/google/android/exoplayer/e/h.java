// Stand-in for ExoPlayer 1.x ExtractorSampleSource: reads an MP4 through the data source and takes its duration (mvhd)
// and its tracks (one per trak, by handler type) from the boxes; nothing is decoded.
package com.google.android.exoplayer.e;

import android.net.Uri;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.StandInSource;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class h extends StandInSource {
    private final Uri uri;
    private final com.google.android.exoplayer.j.ae dataSource;

    public h(Uri uri, com.google.android.exoplayer.j.ae dataSource, com.google.android.exoplayer.j.l allocator,
            int requestedBufferSize, int minLoadableRetryCount) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    protected void load() throws IOException {
        // The whole resource is read into memory and parsed only as MP4. ExoPlayer's source
        // streams it through extractors that also cover other containers and decode samples.
        ByteBuffer data = ByteBuffer.wrap(com.google.android.exoplayer.j.p.readAll(dataSource, uri));
        long movieTimescale = -1;
        long movieDuration = -1;
        int trackCount = 0;
        int end = data.limit();
        int position = 0;
        while (position + 8 <= end) {
            long size = data.getInt(position) & 0xFFFFFFFFL;
            int type = data.getInt(position + 4);
            int header = 8;
            if (size == 1 && position + 16 <= end) {
                size = data.getLong(position + 8);
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header || position + size > end) {
                break;
            }
            if (type == 0x6D6F6F76 || type == 0x7472616B || type == 0x6D646961) {
                // moov, trak, mdia: containers, read their children
                position += header;
                continue;
            }
            if (type == 0x6D766864) {
                // mvhd
                int body = position + header;
                int version = data.get(body) & 0xFF;
                if (version == 1) {
                    movieTimescale = data.getInt(body + 20) & 0xFFFFFFFFL;
                    movieDuration = data.getLong(body + 24);
                } else {
                    movieTimescale = data.getInt(body + 12) & 0xFFFFFFFFL;
                    movieDuration = data.getInt(body + 16) & 0xFFFFFFFFL;
                }
            } else if (type == 0x68646C72) {
                // hdlr: handler type after version/flags and pre_defined
                int handler = data.getInt(position + header + 8);
                String mime = handler == 0x76696465 ? "video/mp4" : handler == 0x736F756E ? "audio/mp4"
                        : handler == 0x74657874 || handler == 0x7362746C ? "application/x-mp4vtt" : null;
                if (mime != null) {
                    formats.add(MediaFormat.a(String.valueOf(++trackCount), mime, -1, -1, null));
                }
            }
            position += (int) size;
        }
        if (movieTimescale <= 0) {
            throw new IOException("No MP4 movie header in " + uri);
        }
        durationUs = movieDuration * 1000000L / movieTimescale;
    }
}

// Stand-in for ExoPlayer 1.x HlsMasterPlaylist: the variants (b) and subtitle renditions (c) of a master playlist.
package com.google.android.exoplayer.f;

import com.google.android.exoplayer.MediaFormat;

import java.util.ArrayList;
import java.util.List;

public final class k extends o {
    public final List<Variant> b = new ArrayList<>();
    public final List<MediaFormat> c = new ArrayList<>();
    final List<MediaFormat> audios = new ArrayList<>();

    k(String baseUri) {
        super(baseUri);
    }

    /** One variant stream of the master playlist. */
    public static final class Variant {
        public final String url;
        public final int bitrate;
        public final int width;
        public final int height;
        public final String codecs;

        Variant(String url, int bitrate, int width, int height, String codecs) {
            this.url = url;
            this.bitrate = bitrate;
            this.width = width;
            this.height = height;
            this.codecs = codecs;
        }
    }
}

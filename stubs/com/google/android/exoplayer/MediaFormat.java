// Stand-in for ExoPlayer 1.x MediaFormat: the id, MIME type, bitrate, duration and language of one track.
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String a;
    public final String b;
    public final int c;
    public final long d;
    public final String s;

    MediaFormat(String id, String mimeType, int bitrate, long durationUs, String language) {
        this.a = id;
        this.b = mimeType;
        this.c = bitrate;
        this.d = durationUs;
        this.s = language;
    }

    public static MediaFormat a(String id, String mimeType, int bitrate, long durationUs, String language) {
        return new MediaFormat(id, mimeType, bitrate, durationUs, language);
    }

    @Override
    public String toString() {
        return "MediaFormat(" + a + ", " + b + ", " + c + ", " + d + ", " + s + ")";
    }
}

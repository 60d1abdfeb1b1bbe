// Stand-in for ExoPlayer 1.x chunk Format: id, MIME type, bitrate and video size of the chunks being loaded.
package com.google.android.exoplayer.b;

public class r {
    public final String a;
    public final String b;
    public final int c;
    public final int d;
    public final int e;

    public r(String id, String mimeType, int bitrate, int width, int height) {
        this.a = id;
        this.b = mimeType;
        this.c = bitrate;
        this.d = width;
        this.e = height;
    }
}

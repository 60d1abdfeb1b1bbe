// Stand-in for ExoPlayer 1.x HttpDataSource.InvalidResponseCodeException: an HTTP answer outside 2xx.
package com.google.android.exoplayer.j;

public class w extends u {
    public final int c;

    public w(int responseCode, k dataSpec) {
        super("Response code: " + responseCode, dataSpec);
        this.c = responseCode;
    }
}

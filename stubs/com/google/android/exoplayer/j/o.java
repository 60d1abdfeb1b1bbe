// Stand-in for ExoPlayer 1.x DefaultHttpDataSource: reads http(s) URIs with HttpURLConnection.
package com.google.android.exoplayer.j;

public class o extends p {
    public o(String userAgent, Object contentTypePredicate) {
        super(null, null, userAgent);
    }
}

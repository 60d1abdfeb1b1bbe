// Stand-in for ExoPlayer 1.x UriDataSource: opens a URI, reads it, closes it, and tells which URI it read.
package com.google.android.exoplayer.j;

import java.io.IOException;

public interface ae {
    long a(k dataSpec) throws IOException;

    int a(byte[] buffer, int offset, int readLength) throws IOException;

    void a() throws IOException;

    String b();
}

// Stand-in for ExoPlayer 1.x HttpDataSource.HttpDataSourceException: a read that failed, with its DataSpec.
package com.google.android.exoplayer.j;

import java.io.IOException;

public class u extends IOException {
    public final k b;

    public u(String message, k dataSpec) {
        super(message);
        this.b = dataSpec;
    }

    public u(IOException cause, k dataSpec) {
        super(cause);
        this.b = dataSpec;
    }
}

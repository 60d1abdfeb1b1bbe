// Stand-in for ExoPlayer 1.x ManifestFetcher.ManifestCallback: the outcome of one manifest load.
package com.google.android.exoplayer.k;

import java.io.IOException;

public interface p<T> {
    void onSingleManifest(T manifest);

    void onSingleManifestError(IOException e);
}

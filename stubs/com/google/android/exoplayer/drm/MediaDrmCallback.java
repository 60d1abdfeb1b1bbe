// Stand-in for ExoPlayer 1.x MediaDrmCallback under its readable name; the same callback as com.google.android.exoplayer.d.g.
package com.google.android.exoplayer.drm;

public interface MediaDrmCallback extends com.google.android.exoplayer.d.g {
}

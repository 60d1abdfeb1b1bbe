// Stand-in for ExoPlayer 1.x StreamingDrmSessionManager.EventListener.
package com.google.android.exoplayer.d;

public interface k {
    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception e);
}

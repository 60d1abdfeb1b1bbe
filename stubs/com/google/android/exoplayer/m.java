// Stand-in for ExoPlayer 1.x ExoPlayer: the player interface the plugin drives.
package com.google.android.exoplayer;

import android.os.Looper;

public interface m {
    Looper a();

    void a(at listener);

    void b(at listener);

    int b();

    void a(bi[] renderers);

    int a(int rendererIndex);

    MediaFormat a(int rendererIndex, int trackIndex);

    void b(int rendererIndex, int trackIndex);

    int b(int rendererIndex);

    void a(boolean playWhenReady);

    void a(long positionMs);

    void c();

    void d();

    void a(bi target, int messageType, Object message);

    void b(bi target, int messageType, Object message);

    long e();

    long f();

    long g();
}

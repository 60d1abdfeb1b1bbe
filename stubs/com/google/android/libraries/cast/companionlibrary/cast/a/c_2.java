// Stand-in for the cast companion library's video cast consumer under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

public interface c_2 {
    void a(int error, int statusCode);

    void a(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void a(CastDevice device, MediaRouter.RouteInfo info);

    void a(MediaRouter.RouteInfo info);

    void b();

    void c();

    void e();

    void f(int errorCode);

    void a(boolean castPresent);

    void b(boolean uiVisible);

    void a(int reason);

    void a(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle);
}

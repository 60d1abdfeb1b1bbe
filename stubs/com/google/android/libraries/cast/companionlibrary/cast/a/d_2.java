// Stand-in for the cast companion library's empty consumer under its obfuscated name: subclasses override what they need.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

public class d_2 implements c_2 {
    @Override
    public void a(int error, int statusCode) {
    }

    @Override
    public void a(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    @Override
    public void a(CastDevice device, MediaRouter.RouteInfo info) {
    }

    @Override
    public void a(MediaRouter.RouteInfo info) {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void e() {
    }

    @Override
    public void f(int errorCode) {
    }

    @Override
    public void a(boolean castPresent) {
    }

    @Override
    public void b(boolean uiVisible) {
    }

    @Override
    public void a(int reason) {
    }

    @Override
    public void a(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {
    }
}

/*
 * Holds an offline key store next to the base media source settings. Each createRenderer call
 * makes a fresh ManifestRendererBuilder that gets this instance, the call's arguments and that key
 * store.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.d.g;

public final class DashRendererBuilder extends BaseMediaSource {
    private final PlaybackEventListener keyStore;

    @Override
    public final MediaSourceCallback createRenderer(Context context, String userAgent, String url,
            g dataSourceFactory, WeakPlayerAccessor player, RendererListener callback) {
        return new ManifestRendererBuilder(this, context, userAgent, url, dataSourceFactory,
                player, callback, keyStore);
    }

    public DashRendererBuilder(Context context, String userAgent, String url,
            DashDrmCallback requestHandler, OfflineKeyStore keyStore) {
        super(context, userAgent, url, requestHandler);
        this.keyStore = keyStore;
    }
}

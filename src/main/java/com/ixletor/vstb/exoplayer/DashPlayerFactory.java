/*
 * Supplies, for each renderer request, a ManifestCallback tied to this source and to its URL, user
 * agent, player accessor and listener, so that renderers are built only after the manifest has
 * loaded.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.d.g;

/**
 * Player factory that builds the renderers of a media source once its manifest is loaded.
 */
public final class DashPlayerFactory extends BaseMediaSource
{
    public DashPlayerFactory(final Context context, 
    		final String sourceUrl, 
    		final String requestId)
    {
        super(context, sourceUrl, requestId);
    }

    @Override
    public final MediaSourceCallback createRenderer(final Context context, 
    		final String sourceUrl, 
    		final String userAgent, 
    		final g drmSessionManager,
            final WeakPlayerAccessor playerAccessor,
            final RendererListener listener)
    {
        return new ManifestCallback(this, context, sourceUrl, userAgent, playerAccessor, listener);
    }
}

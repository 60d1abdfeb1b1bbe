/*
 * Holds the media source, context, source URL and two callbacks a player plugin needs, all fixed
 * at construction. start does nothing, and stop, which subclasses cannot override, only raises the
 * protected released flag.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;

public class BasePlayerPlugin implements MediaSourceCallback {
    protected final Context context;
    protected final RendererBuilderCallback callback;
    protected final PlayerProvider listener;
    protected final BaseMediaSource player;
    protected final String sourceUrl;
    protected boolean released;

    @Override
    public void start() {

    }

    @Override
    public final void stop() {
        this.released = true;
    }

    public BasePlayerPlugin(BaseMediaSource player, Context context, String sourceUrl, WeakPlayerAccessor playerInfoListener, RendererListener callback) {
        this.player = player;
        this.context = context;
        this.sourceUrl = sourceUrl;
        this.listener = playerInfoListener;
        this.callback = callback;
    }
}

/*
 * Receives the renderer-building result and passes it to a weakly held ExoPlayerPlayer. Built
 * renderers go to onRenderers, and a build failure is turned into error info and given to
 * abortPlaybackWithError.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.bi;
import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

final class RendererListener implements RendererBuilderCallback {
    private final WeakReference<ExoPlayerPlayer> ref;

    RendererListener(ExoPlayerPlayer impl) {
        this.ref = new WeakReference(impl);
    }

    public void onRenderersBuilt(bi[] renderers) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            impl.onRenderers(renderers);
        }
    }

    public void onRendererError(Exception e) {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            String simpleName = ErrorMapper.getCauseName(e);
            ErrorMapper mapper = ErrorMapper.createInstance(ErrorMapper.getErrorClass(simpleName));
            // When no mapper is created for the cause's class, the unknown mapper is used instead.
            // The error always carries the fixed renderer-setup message and details, not the
            // exception's own text.
            impl.abortPlaybackWithError((mapper == null ? ErrorMapper.createUnknownMapper() : mapper).toErrorInfo(new PlaybackError.Builder(e).withMessage("There was an exception setting up the renders").withDetails("ExoPlayer Renderer Exception").build()));
        }
    }
}

package com.ixletor.vstb.exoplayer;

import android.view.SurfaceHolder;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

final class SurfaceCallback implements SurfaceHolder.Callback {
    private final WeakReference<ExoPlayerPlugin2> ref;

    SurfaceCallback(ExoPlayerPlugin2 impl) {
        this.ref = new WeakReference(impl);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        ExoPlayerPlugin2 impl = (ExoPlayerPlugin2) this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else if (ExoPlayerPlugin2.isSurfaceAttachable(impl)) {
            ExoPlayerPlugin2.attachSurface(impl, holder.getSurface());
        }
    }

    /**
     * Size and format changes are ignored, and the surface stays attached as it is.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        ExoPlayerPlugin2 impl = (ExoPlayerPlugin2) this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else if (ExoPlayerPlugin2.isSurfaceAttachable(impl)) {
            ExoPlayerPlugin2.detachSurface(impl);
        }
    }
}

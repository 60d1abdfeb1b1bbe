/*
 * Links the lifecycle of the display surface to the weakly held player. A newly created surface is
 * attached and a destroyed one is detached, each only when isSurfaceAttachable allows it. Format
 * and size changes are ignored.
 */
package com.ixletor.vstb.exoplayer;

import android.view.SurfaceHolder;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

final class SurfaceCallback implements SurfaceHolder.Callback {
    private final WeakReference<ExoPlayerPlayer> ref;

    SurfaceCallback(ExoPlayerPlayer impl) {
        this.ref = new WeakReference(impl);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        ExoPlayerPlayer impl = (ExoPlayerPlayer) this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else if (ExoPlayerPlayer.isSurfaceAttachable(impl)) {
            ExoPlayerPlayer.attachSurface(impl, holder.getSurface());
        }
    }

    /**
     * Size or format changes leave the attached surface as it is; only creation and destruction
     * act.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        ExoPlayerPlayer impl = (ExoPlayerPlayer) this.ref.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else if (ExoPlayerPlayer.isSurfaceAttachable(impl)) {
            ExoPlayerPlayer.detachSurface(impl);
        }
    }
}

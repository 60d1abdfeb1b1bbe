package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;

/**
 * Posted from surfaceDestroyed to release the holder's Surface.
 */
class AndroidNativePlayer$NativePlayerSurfaceListenerImpl$2 extends AndroidNativePlayer$PlayerRunnable {
    final AndroidNativePlayer$NativePlayerSurfaceListenerImpl listener;
    final SurfaceHolder holder;

    AndroidNativePlayer$NativePlayerSurfaceListenerImpl$2(AndroidNativePlayer$NativePlayerSurfaceListenerImpl impl,
            AndroidNativePlayer player, SurfaceHolder holder) {
        super(player, (byte) 0);
        this.listener = impl;
        this.holder = holder;
    }

    @Override
    public void execute() throws Exception {
        // Below API 14 nothing is released. A null Surface is skipped.
        if (AndroidApiLevelUtils.isApi14()) {
            Surface surface = holder.getSurface();
            if (surface != null) {
                surface.release();
            }
        }
    }
}

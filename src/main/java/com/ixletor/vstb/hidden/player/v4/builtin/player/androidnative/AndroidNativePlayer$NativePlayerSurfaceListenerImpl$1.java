package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.view.SurfaceHolder;

/**
 * Runnable that hands the surface holder over to the {@link AndroidNativePlayer}.
 */
class AndroidNativePlayer$NativePlayerSurfaceListenerImpl$1 extends AndroidNativePlayer$PlayerRunnable {
    /**
     * Captured at construction; execute() passes this same holder even if it runs later.
     */
    final AndroidNativePlayer$NativePlayerSurfaceListenerImpl outerListener;
    final AndroidNativePlayer player;
    final SurfaceHolder holder;

    AndroidNativePlayer$NativePlayerSurfaceListenerImpl$1(AndroidNativePlayer$NativePlayerSurfaceListenerImpl outerListener,
            AndroidNativePlayer runnablePlayer, AndroidNativePlayer player, SurfaceHolder holder) {
        // runnablePlayer goes to the superclass, while player is the target of execute().
        super(runnablePlayer, (byte) 0);
        this.outerListener = outerListener;
        this.player = player;
        this.holder = holder;
    }

    @Override
    public void execute() throws Exception {
        AndroidNativePlayer.applyDisplay(player, holder);
    }
}

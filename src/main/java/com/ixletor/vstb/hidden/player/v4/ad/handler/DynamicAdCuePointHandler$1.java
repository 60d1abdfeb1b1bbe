package com.ixletor.vstb.hidden.player.v4.ad.handler;

import java.lang.ref.WeakReference;

class DynamicAdCuePointHandler$1 implements Runnable {
    final DynamicAdCuePointHandler handler;

    final WeakReference reference;

    DynamicAdCuePointHandler$1(DynamicAdCuePointHandler handler, WeakReference reference) {
        this.handler = handler;
        this.reference = reference;
    }

    @Override
    public void run() {
        // Does nothing if the handler was collected or teardown already cleared the controller.
        DynamicAdCuePointHandler me = (DynamicAdCuePointHandler) this.reference.get();
        if (me != null) {
            if (me.playbackController == null) {
                return;
            }
            // 4 is View.INVISIBLE. The content renderer is hidden while the ad prepares, and the
            // PREPARED event then shows the ad.
            me.mContentPlayerSurface.setRendererVisibility(4);
            me.playbackController.prepare();
        }
    }
}

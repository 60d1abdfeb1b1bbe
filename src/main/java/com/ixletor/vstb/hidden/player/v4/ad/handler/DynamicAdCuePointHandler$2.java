package com.ixletor.vstb.hidden.player.v4.ad.handler;

import java.lang.ref.WeakReference;

class DynamicAdCuePointHandler$2 implements Runnable {
    final DynamicAdCuePointHandler handler;

    final WeakReference reference;

    DynamicAdCuePointHandler$2(DynamicAdCuePointHandler handler, WeakReference reference) {
        this.handler = handler;
        this.reference = reference;
    }

    @Override
    public void run() {
        // Teardown: the null controller check makes repeated posts, from error, stop and finish,
        // run only once.
        DynamicAdCuePointHandler thisCacheReference = (DynamicAdCuePointHandler) this.reference.get();
        if (thisCacheReference != null) {
            if (thisCacheReference.playbackController == null) {
                return;
            }
            // 0 is View.VISIBLE. This restores the content renderer that was hidden when
            // preparation began.
            thisCacheReference.mContentPlayerSurface.setRendererVisibility(0);
            thisCacheReference.mContentPlayerSurface.removeView(this.handler.adContainer);
            thisCacheReference.playbackController.stop();
            // Must follow stop(). Once the controller is null, later show and teardown runnables
            // return early.
            DynamicAdCuePointHandler.clearPlaybackController(thisCacheReference);
        }
    }
}

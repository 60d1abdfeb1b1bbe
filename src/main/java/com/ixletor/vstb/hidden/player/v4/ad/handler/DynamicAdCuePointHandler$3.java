package com.ixletor.vstb.hidden.player.v4.ad.handler;

import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

class DynamicAdCuePointHandler$3 implements Runnable {
    final DynamicAdCuePointHandler handler;

    final WeakReference reference;

    DynamicAdCuePointHandler$3(DynamicAdCuePointHandler handler, WeakReference reference) {
        this.handler = handler;
        this.reference = reference;
    }

    @Override
    public void run() {
        DynamicAdCuePointHandler thisCacheReference = (DynamicAdCuePointHandler) this.reference.get();
        if (thisCacheReference != null) {
            // Skips attaching if teardown already ran between PREPARED and this post.
            if (thisCacheReference.playbackController == null) {
                return;
            }
            // Surfaces are raised before the container is attached, so the ad draws above the
            // content surface from its first frame.
            thisCacheReference.raiseSurfaceViews(this.handler.playbackController.getPlaybackView());
            thisCacheReference.mContentPlayerSurface.addView(this.handler.adContainer, new FrameLayout.LayoutParams(-1, -1, 17));
            // Play starts only after the ad view is in the hierarchy.
            thisCacheReference.playbackController.play();
        }
    }
}

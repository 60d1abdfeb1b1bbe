package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.vstb.hidden.player.v4.ad.AdContentPlayerInterface$AdContentPlayerProgressListener;

import java.lang.ref.WeakReference;

/**
 * Forwards content player progress for the ad range through a weak reference.
 */
class StitchedAdCuePointHandler$1 implements AdContentPlayerInterface$AdContentPlayerProgressListener {
    final StitchedAdCuePointHandler handler;
    final WeakReference reference;

    StitchedAdCuePointHandler$1(StitchedAdCuePointHandler handler, WeakReference reference) {
        this.handler = handler;
        this.reference = reference;
    }

    @Override
    public void onPlaybackProgress(long position) {
        StitchedAdCuePointHandler self = (StitchedAdCuePointHandler) this.reference.get();
        if (self != null) {
            // The content player reports only a position, so the cue point's own duration is
            // supplied.
            self.notifyCuePointProgress(position, self.mCuePoint.getDuration());
        }
    }
}

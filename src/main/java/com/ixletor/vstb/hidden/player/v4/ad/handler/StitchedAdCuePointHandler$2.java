package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.lang.ref.WeakReference;

/**
 * Receives the result of playing the ad range and reports it through a weak reference.
 */
class StitchedAdCuePointHandler$2 implements FutureListener {
    final StitchedAdCuePointHandler handler;
    final WeakReference reference;

    StitchedAdCuePointHandler$2(StitchedAdCuePointHandler handler, WeakReference reference) {
        this.handler = handler;
        this.reference = reference;
    }

    @Override
    public void onSuccess(Object t, Object param) throws Exception {
        StitchedAdCuePointHandler self = (StitchedAdCuePointHandler) this.reference.get();
        if (self != null) {
            // The progress listener is cleared before the terminal notification, so no progress
            // follows complete.
            self.mContentPlayerInterface.setListener(null);
            self.notifyCuePointComplete();
        }
    }

    @Override
    public void onError(Object target, ErrorInfo errorInfo) {
        StitchedAdCuePointHandler self = (StitchedAdCuePointHandler) this.reference.get();
        if (self != null) {
            // The listener is cleared here too, so a failed range reports no further progress.
            self.mContentPlayerInterface.setListener(null);
            self.notifyCuePointFailed(errorInfo, false);
        }
    }
}

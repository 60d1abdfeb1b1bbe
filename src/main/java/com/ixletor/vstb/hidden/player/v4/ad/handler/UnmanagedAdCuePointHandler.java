/*
 * Drives no playback itself: each lifecycle call is turned straight into the matching
 * notification, so something else plays the ad and calls start, complete or abort.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.hidden.player.v4.ad.AdContentPlayerInterface;

public class UnmanagedAdCuePointHandler extends BaseAdCuePointHandler {

    public UnmanagedAdCuePointHandler(CuePoint pCuePoint, AdContentPlayerInterface pAdContentPlayerInterface) {
        super(pCuePoint, pAdContentPlayerInterface);
    }

    @Override
    public void initiateHandler() {
        // Reports ready rather than started; started waits for startCuePoint.
        notifyCuePointReady();
    }

    @Override
    public void startCuePoint() {
        notifyCuePointStarted();
    }

    @Override
    public void completeCuePoint() {
        notifyCuePointComplete();
    }

    @Override
    public void abortCuePoint() {
        this.notifyCuePointAborted();
    }
}

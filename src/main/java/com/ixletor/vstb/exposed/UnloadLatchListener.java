/*
 * Releases the latch that InternalServiceListenerImpl.onServiceDestroyed waits on, once the plugin
 * manager reports that plugins are unloaded; the key and result are ignored.
 */
package com.ixletor.vstb.exposed;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;

import java.util.concurrent.CountDownLatch;

/** @hide */
class UnloadLatchListener implements FutureCallbackListener<Void> {

    final InternalServiceListenerImpl impl;
    final CountDownLatch latch;

    UnloadLatchListener(final InternalServiceListenerImpl pImpl, final CountDownLatch pLatch) {
        impl = pImpl;
        latch = pLatch;
    }

    public void onComplete(Object key, Void voob) {
        latch.countDown();
    }
}

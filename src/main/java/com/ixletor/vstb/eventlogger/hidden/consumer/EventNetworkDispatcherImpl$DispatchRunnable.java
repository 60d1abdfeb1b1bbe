/*
 * Runnable posted by the dispatcher that triggers sending one batch of pending events, after which
 * the dispatcher schedules the next delayed run.
 */
package com.ixletor.vstb.eventlogger.hidden.consumer;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

final class EventNetworkDispatcherImpl$DispatchRunnable implements Runnable
{
    private final WeakReference<EventNetworkDispatcherImpl> mReference;

    public EventNetworkDispatcherImpl$DispatchRunnable(EventNetworkDispatcherImpl eventNetworkDispatcherImpl) {
        // Held weakly so queued posts never keep the dispatcher alive; once it is collected, run
        // only logs a warning.
        mReference = new WeakReference<EventNetworkDispatcherImpl>(eventNetworkDispatcherImpl);
    }

    @Override
    public final void run() {
        EventNetworkDispatcherImpl impl = mReference.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            impl.handleDispatchRunnable(this);
        }
    }
}

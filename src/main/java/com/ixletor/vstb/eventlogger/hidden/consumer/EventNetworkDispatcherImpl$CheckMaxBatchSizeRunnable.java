/*
 * Runnable posted to the dispatcher's handler that makes the dispatcher compare the stored event
 * count with its current maximum batch size and dispatch at once when the count is larger.
 */
package com.ixletor.vstb.eventlogger.hidden.consumer;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

final class EventNetworkDispatcherImpl$CheckMaxBatchSizeRunnable implements Runnable
{
    private final WeakReference<EventNetworkDispatcherImpl> mReference;

    public EventNetworkDispatcherImpl$CheckMaxBatchSizeRunnable(EventNetworkDispatcherImpl eventNetworkDispatcherImpl)
    {
        mReference = new WeakReference<EventNetworkDispatcherImpl>(
                eventNetworkDispatcherImpl);
    }

    @Override
    public final void run()
    {
        EventNetworkDispatcherImpl impl = mReference.get();
        if (impl == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            // Passes itself so the dispatcher can drop its queued copies from the handler before
            // counting.
            impl.checkMaxBatchSizeReached(this);
        }
    }

}

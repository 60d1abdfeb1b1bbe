package com.ixletor.core.config.exposed.concurrent;

/**
 * Listener used to indicate that an async task has been cancelled
 */
public interface CancelledListener {

    /**
     * Notifies listener the task has been cancelled and should no longer be waited upon.
     */
    void onCancelled();

}

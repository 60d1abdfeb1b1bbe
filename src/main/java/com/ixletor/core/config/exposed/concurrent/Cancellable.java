package com.ixletor.core.config.exposed.concurrent;

/**
 * Represents the task that is executing and provides the ability to cancel the task
 */
public interface Cancellable {

    /**
     * Cancels the task if it has not started or is in progress
     */
    void cancel();

}

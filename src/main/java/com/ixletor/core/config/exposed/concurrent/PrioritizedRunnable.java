package com.ixletor.core.config.exposed.concurrent;

/**
 * Interface which defines a Runnable which has a priority
 */
public interface PrioritizedRunnable extends Prioritized, Runnable {
    // No Contents
}

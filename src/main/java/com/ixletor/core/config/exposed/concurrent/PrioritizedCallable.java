package com.ixletor.core.config.exposed.concurrent;

import java.util.concurrent.Callable;

/**
 * Interface which defines a Callable which has a priority
 *
 * @param <V> The result type of the call
 */
public interface PrioritizedCallable<V> extends Prioritized, Callable<V> {
    // No Contents
}

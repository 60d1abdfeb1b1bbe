/*
 * Executes submitted work serially, returning a Cancellable handle for each submission instead of
 * a Future.
 */
package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.Postable;

import java.util.concurrent.Callable;

public interface SerialThreadPool extends Postable {

    void sleep(int duration) throws InterruptedException;

    <T> Cancellable submit(Callable<T> callable);

    Cancellable submit(Runnable r);

    void shutdown();
}

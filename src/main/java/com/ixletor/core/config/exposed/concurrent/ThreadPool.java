/*
 * Contract for a pool that accepts Callables and Runnables and returns a Future for each, plus
 * sleep, shutdown and posting.
 */
package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.Postable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface ThreadPool extends Postable {

    void sleep(int duration) throws InterruptedException;

    <T> Future<T> submit(Callable<T> callable);

    Future<Void> submit(Runnable r);

    void shutdown();
}

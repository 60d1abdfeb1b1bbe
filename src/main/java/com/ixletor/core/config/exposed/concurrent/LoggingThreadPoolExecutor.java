/*
 * Runs tasks on a thread pool and, after each one, logs any failure through the core logger. Tasks
 * given to submit are wrapped in a Future, which keeps their exception instead of throwing it, so
 * afterExecute opens finished Futures to find that exception.
 */
package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.CoreManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A {@link ThreadPoolExecutor} usable as a {@link ThreadPool} that logs every task that ends
 * with an exception, including exceptions kept inside the Future of a submitted task.
 */
public class LoggingThreadPoolExecutor extends ThreadPoolExecutor implements ThreadPool {

    public LoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public Future<Void> submit(Runnable r) {
        // Wraps the runnable with a null result, so the Future's get returns null on success.
        return super.submit(r, null);
    }

    @Override
    public boolean post(Runnable runnable) {
        // execute throws when the pool rejects the task; once it returns, the task is queued or
        // running.
        execute(runnable);
        return true;
    }

    @Override
    public void sleep(int duration) throws InterruptedException {
        Thread.sleep(duration);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // The isDone check means get never blocks the worker thread; for a task run through
        // execute, t already holds any exception.
        if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException e) {
                // a cancelled task is not an error
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        if (t != null) {
            CoreManager.aLog().e("Task %s failed", r, t);
        }
    }
}

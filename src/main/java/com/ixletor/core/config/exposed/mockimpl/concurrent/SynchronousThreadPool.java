/*
 * A ThreadPool that runs each submitted callable on the calling thread or, after pauseTasks, holds
 * it in a PausedFutureTask until runTasks. Results and failures from direct runs come back as
 * FinishedFutureTask objects. With propagateExceptions set, failures are instead rethrown wrapped
 * in RuntimeException. SynchronousScheduledThreadPool reads isPaused to decide whether to track
 * scheduled work.
 */
package com.ixletor.core.config.exposed.mockimpl.concurrent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SynchronousThreadPool implements ThreadPool {

    private boolean propagateExceptions;

    private boolean isPaused = false;
    /**
     * Queued tasks in submission order. The list is filled only while paused and is cleared by
     * runTasks.
     */
    private List<PausedFutureTask<?>> tasks;

    public SynchronousThreadPool() {
        this.propagateExceptions = false;
        this.tasks = new ArrayList<PausedFutureTask<?>>();
    }

    public void pauseTasks() {
        this. isPaused = true;
    }

    public boolean isPaused(){
        return this.isPaused;
    }

    public void runTasks() {
        // The pool unpauses here, so later submissions, including nested ones, run immediately.
        this.isPaused = false;

        for (PausedFutureTask<?> pausedTask: this.tasks) {
            // The flag is applied when the task runs, so the setting at runTasks time counts, not
            // the one at submit time.
            pausedTask.setPropagateExceptions(this.propagateExceptions);
            pausedTask.runTask();
        }

        this.tasks.clear();
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        Future<T> future;

        if(this.isPaused) {
            PausedFutureTask<T> task = new PausedFutureTask<T>(callable);
            this.tasks.add(task);
            future = task;
        } else {
            try {
                T result = callable.call();
                future = new FinishedFutureTask<T>(result);
            } catch (InterruptedException e) {
                if (propagateExceptions) {
                    throw new RuntimeException(e);
                } else {
                    CoreManager.aLog().e("Interrupted running %s", callable, e);
                    future = new FinishedFutureTask<T>(e);
                }
            } catch (Throwable e) {
                if (propagateExceptions) {
                    throw new RuntimeException(e);
                } else {
                    CoreManager.aLog().e("Error running %s", callable, e);
                    // Any other failure, including unchecked exceptions and Errors, is wrapped in
                    // ExecutionException, as callers of Future.get expect.
                    future = new FinishedFutureTask<T>(new ExecutionException(e));
                }
            }
        }

        return future;
    }

    @Override
    public Future<Void> submit(final Runnable runnable) {
        // Adapts the runnable to a Callable that returns null, so both submit paths share the
        // pausing and error handling.
        return this.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                runnable.run();
                return null;
            }
        });
    }

    @Override
    public void shutdown() {

    }

    public boolean isPropagateExceptions() {
        return propagateExceptions;
    }

    public void setPropagateExceptions(boolean propagateExceptions) {
        this.propagateExceptions = propagateExceptions;
    }

    @Override
    public void sleep(int millis) throws InterruptedException {
        Object[] logArgs = new Object[] { millis };
    }

    @Override
    public boolean post(Runnable runnable) {
        this.submit(runnable);
        return true;
    }

}

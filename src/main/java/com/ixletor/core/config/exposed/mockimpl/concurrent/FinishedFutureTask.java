/*
 * A Future that is already complete when it is built. It holds a value, an InterruptedException or
 * an ExecutionException, depending on which constructor was used, and get() returns the value or
 * throws the stored exception. It cannot be cancelled and always reports done.
 */
package com.ixletor.core.config.exposed.mockimpl.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FinishedFutureTask<V> implements Future<V> {

    private V result = null;
    private InterruptedException interrupted = null;
    private ExecutionException execution = null;

    public FinishedFutureTask(InterruptedException interrupted) {
        this.interrupted = interrupted;
    }

    public FinishedFutureTask(V result) {
        this.result = result;
    }

    public FinishedFutureTask(ExecutionException execution) {
        this.execution = execution;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        // Each constructor sets only one of the three fields, so exactly one branch applies. A
        // null result is returned as null.
        if (execution != null){
            throw execution;
        } else if (interrupted != null){
            throw interrupted;
        } else {
            return result;
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is ignored because the outcome is already fixed.
        if (execution != null){
            throw execution;
        } else if (interrupted != null){
            throw interrupted;
        } else {
            return result;
        }
    }
}

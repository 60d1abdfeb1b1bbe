/*
 * Wraps an existing Future so it can be returned where a ScheduledFuture is required, and forwards
 * cancel, status and get calls to it unchanged. The delay given at construction is only reported
 * and compared; it is never counted down.
 */
package com.ixletor.core.config.exposed.mockimpl.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.Validate;

public class SynchronousScheduledFuture<V> implements ScheduledFuture<V> {

    private final Future<V> wrapped;
    private final long delay;
    private final TimeUnit timeUnit;

    public SynchronousScheduledFuture(Future<V> wrapped, long delay, TimeUnit timeUnit) {
        Validate.notNull(wrapped, "wrapped");
        Validate.notNull(timeUnit, "timeUnit");

        this.wrapped = wrapped;
        this.delay = delay;
        this.timeUnit = timeUnit;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        Validate.notNull(unit, "timeUnit");
        // The stored delay is converted, not reduced by elapsed time. For example, 2 SECONDS read
        // as MILLISECONDS gives 2000.
        return unit.convert(delay, timeUnit);
    }

    @Override
    public int compareTo(Delayed delayed) {
        Validate.notNull(delayed, "delayed");
        // The other delay is read in this object's unit, and TimeUnit conversion truncates. So 1
        // SECONDS against another's 1500 MILLISECONDS reads that as 1, and the two compare equal.
        return new Long(this.delay).compareTo(delayed.getDelay(this.timeUnit));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.wrapped.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.wrapped.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.wrapped.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return this.wrapped.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.wrapped.get(timeout, unit);
    }
}

package com.ixletor.cpp.exposed.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs work on a handler's thread and waits for it to finish.
 */
public final class SynchronizedThreadJoin {

    private SynchronizedThreadJoin() {
    }

    /**
     * Runs the runnable on the handler's thread and returns once it has run; on that thread
     * itself it runs at once. A RuntimeException thrown by the runnable is thrown again here.
     */
    public static void synchronouslyBlockExecute(Handler handler, final Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }

        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        boolean posted = handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!posted) {
            throw new IllegalStateException("Handler thread is not running");
        }

        boolean interrupted = false;
        while (true) {
            try {
                done.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}

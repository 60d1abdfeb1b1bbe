/*
 * Runnable holding its target only weakly, so a queued task does not keep it alive; a collected
 * target gets a warning instead.
 */
package com.ixletor.core.config.exposed;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T> implements Runnable {
    private final WeakReference<T> mReference;

    public WeakRunnable(T reference) {
        mReference = new WeakReference<T>(reference);
    }

    public WeakRunnable(WeakReference<T> reference) {
        mReference = reference;
    }

    @Override
    public void run() {
        // Read once, so the target cannot vanish between the null check and safeRun.
        T reference = mReference.get();

        if (reference == null) {
            CoreManager.aLog().w("Can not propagate run method, reference is null");
        } else {
            safeRun(reference);
        }
    }

    protected abstract void safeRun(T reference);
}

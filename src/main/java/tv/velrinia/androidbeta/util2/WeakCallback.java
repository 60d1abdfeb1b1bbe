/*
 * Runnable that holds its target only weakly, so a pending callback does not keep the target
 * alive; onTargetAvailable runs only if the target is still reachable.
 */
package tv.velrinia.androidbeta.util2;

import java.lang.ref.WeakReference;

public abstract class WeakCallback<T> implements Runnable {
    private final WeakReference<T> ref;

    public WeakCallback(T target) {
        ref = new WeakReference<>(target);
    }

    @Override
    public void run() {
        T target = ref.get();
        if (target != null) {
            onTargetAvailable(target);
        }
    }

    public abstract void onTargetAvailable(T target);
}

/*
 * Base for main-handler tasks that hold the player weakly. run() resolves the reference and calls
 * execute only while the player still exists; otherwise it logs a warning and does nothing.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

abstract class WeakTask implements Runnable {
    private final WeakReference<ExoPlayerPlayer> ref;

    public abstract void execute(ExoPlayerPlayer exoPlayerPlugin2);

    WeakTask(ExoPlayerPlayer impl) {
        this.ref = new WeakReference(impl);
    }

    public void run(){
        ExoPlayerPlayer ref = this.ref.get();
        // Checked here, so the subclasses' own null checks in execute are never reached through
        // run().
        if (ref == null) {
            CoreManager.aLog().w("Reference is null");
        } else {
            execute(ref);
        }
    }
}

package com.ixletor.vstb.plugin.v2;

/**
 * Unload completion for one plugin. Under the shared lock, the call that empties activePlugins
 * fires the caller's listener, and it does so outside the lock.
 */
class PluginManager$1$1 implements com.ixletor.core.config.exposed.concurrent.FutureCallbackListener<java.lang.Void> {

    final PluginManager$1 outerTask;

    PluginManager$1$1(PluginManager$1 outerTask) {
        this.outerTask = outerTask;
    }

    @Override
    public void onComplete(java.lang.Object resultTag, java.lang.Void result) {
        outerTask.lock.lock();
        outerTask.pluginManager.activePlugins.remove(outerTask.plugin.getId());
        boolean done = outerTask.pluginManager.activePlugins.isEmpty();
        outerTask.lock.unlock();

        if (done) {
            outerTask.listener.onComplete(null, null);
        }
    }
}

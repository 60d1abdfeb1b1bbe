package com.ixletor.vstb.plugin.v2;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Result of one plugin's onPluginLoaded. Both paths remove the plugin from pendingPlugins under
 * the loader lock, and only the call that empties it posts the final step.
 */
class PluginManager$PluginLoader$2$1 implements FutureListener<Void>
{

    final PluginManager$PluginLoader$2 outerTask;
    final PluginManager$PluginLoader loader;

    PluginManager$PluginLoader$2$1(PluginManager$PluginLoader$2 outerTask, PluginManager$PluginLoader loader) {
        this.outerTask = outerTask;
        this.loader = loader;
    }

    @Override
    public void onSuccess(Object resultTag, Void result) throws Exception {
        loader.lock.lock();
        loader.pendingPlugins.remove(outerTask.plugin.getId());
        final PluginManager pluginManager = loader.managerRef.get();
        if (pluginManager != null) {
            // Only successful plugins become active, and only while the manager is reachable.
            // These are the plugins a failed load later unloads.
            pluginManager.activePlugins.put(outerTask.plugin.getId(), outerTask.plugin);
        }
        boolean done = loader.pendingPlugins.isEmpty();
        loader.lock.unlock();

        if (done) {
            loader.postable.post(new PluginManager$PluginLoader$1(loader, loader));
        }
    }

    @Override
    public void onError(Object errorTag, ErrorInfo errorInfo) {
        loader.lock.lock();
        loader.pendingPlugins.remove(outerTask.plugin.getId());
        // The error is kept by plugin id for the failure report.
        loader.loadErrors.put(outerTask.plugin.getId(), errorInfo);
        boolean done = loader.pendingPlugins.isEmpty();
        loader.lock.unlock();

        new StringBuilder("Plugin: ").append(outerTask.plugin.getId()).append(" failed to load due to ").append(errorInfo);

        if (done) {
            loader.postable.post(new PluginManager$PluginLoader$1(loader, loader));
        }
    }
}

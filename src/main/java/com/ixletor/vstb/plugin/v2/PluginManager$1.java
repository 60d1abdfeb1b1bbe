package com.ixletor.vstb.plugin.v2;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.plugin.VstbPlugin;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pool task that unloads a single plugin for unloadPlugins, sharing one lock and one listener with
 * its sibling tasks.
 */
class PluginManager$1 implements Runnable {

    final PluginManager pluginManager;
    final VstbPlugin plugin;
    final Lock lock;
    final FutureCallbackListener<Void> listener;

    PluginManager$1(PluginManager pluginManager, VstbPlugin plugin, ReentrantLock lock, FutureCallbackListener<Void> listener) {
        this.pluginManager = pluginManager;
        this.plugin = plugin;
        this.lock = lock;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // If onPluginUnloaded throws, the plugin is still counted as unloaded by the same
            // bookkeeping, so the listener fires once activePlugins empties.
            plugin.onPluginUnloaded(new PluginManager$1$1(this));
        } catch (Exception e) {
            (CoreManager.aLog()).e((new StringBuilder()).append("Exception unloading plugin ").append(plugin.getId()).toString() + " due to " + e);
            lock.lock();
            pluginManager.activePlugins.remove(plugin.getId());
            boolean done = pluginManager.activePlugins.isEmpty();
            lock.unlock();
            if (done) {
                listener.onComplete(null, null);
            }
        }
    }
}

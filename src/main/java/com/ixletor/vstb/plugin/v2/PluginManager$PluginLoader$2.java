package com.ixletor.vstb.plugin.v2;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.VstbPlugin;

/**
 * Pool task that calls onPluginLoaded for a single plugin, using the context given to loadPlugins.
 */
class PluginManager$PluginLoader$2 extends WeakRunnable<PluginManager$PluginLoader> {

    final PluginManager$PluginLoader loader;
    final VstbPlugin plugin;

    PluginManager$PluginLoader$2(PluginManager$PluginLoader loader, PluginManager$PluginLoader reference, VstbPlugin plugin) {
        super(reference);
        this.loader = loader;
        this.plugin = plugin;
    }

    @Override
    public void safeRun(PluginManager$PluginLoader reference) {
        if (reference == null) {
            CoreManager.aLog().w("Reference is null");
            return;
        }

        try {
            plugin.onPluginLoaded(reference.context, new PluginManager$PluginLoader$2$1(this, reference));
        } catch (Exception e) {
            CoreManager.aLog().e("Exception Loading Plugin: " + plugin.getId() + " due to " + e);
            reference.lock.lock();
            reference.pendingPlugins.remove(plugin.getId());
            final ErrorInfo error = (new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE))
                    .setErrorDescription("Plugin " + plugin.getId() + " failed to load due to exception")
                    .setException(e)
                    .build();
            reference.loadErrors.put(plugin.getId(), error);
            boolean done = reference.pendingPlugins.isEmpty();
            reference.lock.unlock();
            if (done) {
                reference.postable.post(new PluginManager$PluginLoader$1(reference, reference));
            }
        }
    }
}

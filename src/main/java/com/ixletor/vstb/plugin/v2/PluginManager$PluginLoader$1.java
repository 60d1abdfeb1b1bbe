package com.ixletor.vstb.plugin.v2;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;

/**
 * Final step of a load, posted once pendingPlugins is empty. With no errors the caller gets
 * success. With any error, plugins that did load are first unloaded through the manager, or the
 * error is reported at once if the manager has been collected.
 */
class PluginManager$PluginLoader$1 extends WeakRunnable<PluginManager$PluginLoader> {

    final PluginManager$PluginLoader loader;

    PluginManager$PluginLoader$1(PluginManager$PluginLoader loader, PluginManager$PluginLoader reference) {
        super(reference);
        this.loader = loader;
    }

    @Override
    public void safeRun(PluginManager$PluginLoader reference) {
        // Without a loader nothing is reported to the listener.
        if (reference == null) {
            CoreManager.aLog().w("Reference is null");
            return;
        }

        final PluginManager pluginManager = reference.managerRef.get();
        if (reference.loadErrors.size() > 0) {
            if (pluginManager == null) {
                // The plugins have failed to load and the manager is unavailable
                reference.listener.onError(null, (new com.ixletor.vstb.exposed.error.VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE))
                        .setErrorDescription("Plugins Failed to Load")
                        .setContextData("pluginInterfaces", reference.loadErrors)
                        .build());
            } else {
                // Error occurred while loading the plugins. Unload them and remove them from the active plugin list.
                pluginManager.unloadPlugins(new PluginManager$PluginLoader$1$1(this, reference));
            }
        } else {
            // Success, all plugins have started. Fire the FutureListener callback with no error
            new FutureListenerModel<Void>(reference, reference.listener).onSuccess(null);
        }
    }
}

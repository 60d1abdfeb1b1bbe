package com.ixletor.vstb.plugin.v2;

import com.ixletor.vstb.exposed.error.VSTBErrorCode;

class PluginManager$PluginLoader$1$1 implements com.ixletor.core.config.exposed.concurrent.FutureCallbackListener<java.lang.Void> {

    final PluginManager$PluginLoader$1 outerTask;
    final PluginManager$PluginLoader loader;

    PluginManager$PluginLoader$1$1(PluginManager$PluginLoader$1 outerTask, PluginManager$PluginLoader loader) {
        this.outerTask = outerTask;
        this.loader = loader;
    }

    @Override
    public void onComplete(java.lang.Object resultTag, java.lang.Void result) {
        // Runs after a failed load has unloaded the active plugins. It always reports
        // PLUGIN_INITIALIZATION_FAILURE, with the per-plugin errors keyed by plugin id.
        loader.listener.onError(null, (new com.ixletor.vstb.exposed.error.VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE))
                .setErrorDescription("Plugins Failed to Load")
                .setContextData("pluginInterfaces", loader.loadErrors)
                .build());
    }
}

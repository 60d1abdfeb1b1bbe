/*
 * Loads a snapshot of pending plugins in parallel on the core no-wait thread pool and reports one
 * combined result to a FutureListener. load posts one PluginLoadTask per plugin. Each plugin's
 * completion callback, or an exception thrown from onPluginLoaded, removes that plugin from the
 * pending map under the shared lock. A failure is recorded in loadErrors; a success is added to
 * the manager's active map. The completion that leaves the pending map empty posts a
 * LoadFinishTask. That task reports success, or unloads the active plugins and then reports
 * PLUGIN_INITIALIZATION_FAILURE with the collected errors.
 */
package com.ixletor.vstb.plugin.v2;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.VstbPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class PluginManager$PluginLoader{
    /**
     * Guards pendingPlugins and loadErrors, which are changed from pool threads and from plugin
     * callbacks on whatever thread the plugin uses.
     */
    final Lock lock = new ReentrantLock();
    final Postable postable = CoreManager.aCore().getNoWaitThreadPool();
    final WeakReference<PluginManager> managerRef;
    final Context context;
    /**
     * Plugins still awaiting a result, keyed by id; once it is empty, every plugin has reported.
     */
    final Map<String, VstbPlugin> pendingPlugins;
    /**
     * Failures keyed by plugin id; any entry at finish turns the whole load into a failure.
     */
    final Map<String, ErrorInfo> loadErrors;
    final com.ixletor.core.config.exposed.concurrent.FutureListener<java.lang.Void> listener;

    PluginManager$PluginLoader(Context context, WeakReference<PluginManager> managerRef, Map<String, VstbPlugin> pendingPlugins, com.ixletor.core.config.exposed.concurrent.FutureListener<java.lang.Void> listener)
    {
        this.managerRef = managerRef;
        this.context = context;
        // Copied so that later changes to the manager's registry do not change which plugins this
        // load waits for.
        this.pendingPlugins = new HashMap<>(pendingPlugins);
        loadErrors = new HashMap<>();
        this.listener = listener;
    }

    // Posts a load task for every pending plugin while the manager is still reachable
    void load() {
        // If the manager has already been collected, nothing is posted.
        if (managerRef.get() != null) {
            // Iterates a copy because completions on other threads remove entries from
            // pendingPlugins while this loop may still be running.
            for (VstbPlugin plugin : new ArrayList<>(pendingPlugins.values())) {
                postable.post(new PluginLoadTask(this, this, plugin));
            }
        }
    }

    /**
     * Final step, run once the pending map is empty. It chooses between the success and failure
     * reports from what loadErrors holds.
     */
    static class LoadFinishTask extends WeakRunnable<PluginManager$PluginLoader> {

        final PluginManager$PluginLoader loader;

        LoadFinishTask(PluginManager$PluginLoader loader, PluginManager$PluginLoader reference) {
            super(reference);
            this.loader = loader;
        }

        @Override
        public void safeRun(PluginManager$PluginLoader reference) {
            if (reference == null) {
                CoreManager.aLog().w("Reference is null");
                return;
            }

            final PluginManager pluginManager = reference.managerRef.get();
            // Example: with plugins A and B where only B fails, loadErrors has one entry, so this
            // is the failure path even though A was made active.
            if (reference.loadErrors.size() > 0) {
                if (pluginManager == null) {
                    // The plugins have failed to load and the manager is unavailable
                    reference.listener.onError(null, (new com.ixletor.vstb.exposed.error.VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE))
                            .setErrorDescription("Plugins Failed to Load")
                            .setContextData("pluginInterfaces", reference.loadErrors)
                            .build());
                } else {
                    // Error occurred while loading the plugins. Unload them and remove them from the active plugin list.
                    pluginManager.unloadPlugins(new UnloadAfterFailureListener(this, reference));
                }
            } else {
                // Success, all plugins have started. Fire the FutureListener callback with no error
                new FutureListenerModel<Void>(reference, reference.listener).onSuccess(null);
            }
        }

        /**
         * Sends the failure report only after the manager's unload of the active plugins
         * completes, so the caller hears of the error after cleanup.
         */
        static class UnloadAfterFailureListener implements com.ixletor.core.config.exposed.concurrent.FutureCallbackListener<java.lang.Void> {

            final LoadFinishTask outerTask;
            final PluginManager$PluginLoader loader;

            UnloadAfterFailureListener(LoadFinishTask outerTask, PluginManager$PluginLoader loader) {
                this.outerTask = outerTask;
                this.loader = loader;
            }

            @Override
            public void onComplete(java.lang.Object resultTag, java.lang.Void result) {
                loader.listener.onError(null, (new com.ixletor.vstb.exposed.error.VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE))
                        .setErrorDescription("Plugins Failed to Load")
                        .setContextData("pluginInterfaces", loader.loadErrors)
                        .build());
            }
        }
    }

    /**
     * Starts loading one plugin. The plugin reports its outcome through PluginLoadListener; a
     * synchronous exception is handled here instead.
     */
    static class PluginLoadTask extends WeakRunnable<PluginManager$PluginLoader> {

        final PluginManager$PluginLoader loader;
        final VstbPlugin plugin;

        PluginLoadTask(PluginManager$PluginLoader loader, PluginManager$PluginLoader reference, VstbPlugin plugin) {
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
                plugin.onPluginLoaded(reference.context, new PluginLoadListener(this, reference));
            } catch (Exception e) {
                CoreManager.aLog().e("Exception Loading Plugin: " + plugin.getId() + " due to " + e);
                // Does the same bookkeeping as PluginLoadListener.onError, so a plugin that throws
                // still counts as finished.
                reference.lock.lock();
                reference.pendingPlugins.remove(plugin.getId());
                final ErrorInfo error = (new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE))
                        .setErrorDescription("Plugin " + plugin.getId() + " failed to load due to exception")
                        .setException(e)
                        .build();
                reference.loadErrors.put(plugin.getId(), error);
                // Read while still holding the lock, so the decision matches the removal just
                // made.
                boolean done = reference.pendingPlugins.isEmpty();
                reference.lock.unlock();
                if (done) {
                    // Posting the finish step keeps it off the thread that ran this plugin.
                    reference.postable.post(new LoadFinishTask(reference, reference));
                }
            }
        }

        /**
         * Receives one plugin's result and updates the shared maps under the loader's lock.
         */
        static class PluginLoadListener implements FutureListener<Void>
        {

            final PluginLoadTask outerTask;
            final PluginManager$PluginLoader loader;

            PluginLoadListener(PluginLoadTask outerTask, PluginManager$PluginLoader loader) {
                this.outerTask = outerTask;
                this.loader = loader;
            }

            @Override
            public void onSuccess(Object resultTag, Void result) throws Exception {
                loader.lock.lock();
                loader.pendingPlugins.remove(outerTask.plugin.getId());
                final PluginManager pluginManager = loader.managerRef.get();
                // If the manager is gone, the plugin is dropped from pending but not made active.
                if (pluginManager != null) {
                    pluginManager.activePlugins.put(outerTask.plugin.getId(), outerTask.plugin);
                }
                boolean done = loader.pendingPlugins.isEmpty();
                loader.lock.unlock();

                if (done) {
                    loader.postable.post(new LoadFinishTask(loader, loader));
                }
            }

            @Override
            public void onError(Object errorTag, ErrorInfo errorInfo) {
                loader.lock.lock();
                loader.pendingPlugins.remove(outerTask.plugin.getId());
                // A second error for the same id replaces the first.
                loader.loadErrors.put(outerTask.plugin.getId(), errorInfo);
                boolean done = loader.pendingPlugins.isEmpty();
                loader.lock.unlock();

                new StringBuilder("Plugin: ").append(outerTask.plugin.getId()).append(" failed to load due to ").append(errorInfo);

                if (done) {
                    loader.postable.post(new LoadFinishTask(loader, loader));
                }
            }
        }
    }
}

package com.ixletor.vstb.plugin.v2;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.plugin.VstbPlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State of one loadPlugins call: the plugins still awaiting a result, errors keyed by plugin id,
 * and the caller's listener. The manager is held weakly.
 */
class PluginManager$PluginLoader{
    final Lock lock = new ReentrantLock();
    final Postable postable = CoreManager.aCore().getNoWaitThreadPool();
    final WeakReference<PluginManager> managerRef;
    final Context context;
    final Map<String, VstbPlugin> pendingPlugins;
    final Map<String, ErrorInfo> loadErrors;
    final com.ixletor.core.config.exposed.concurrent.FutureListener<java.lang.Void> listener;

    PluginManager$PluginLoader(Context context, WeakReference<PluginManager> managerRef, Map<String, VstbPlugin> pendingPlugins, com.ixletor.core.config.exposed.concurrent.FutureListener<java.lang.Void> listener)
    {
        this.managerRef = managerRef;
        this.context = context;
        // Copied so that registrations or removals on the manager during the load do not change
        // which plugins this load waits for.
        this.pendingPlugins = new HashMap<>(pendingPlugins);
        loadErrors = new HashMap<>();
        this.listener = listener;
    }

    // Posts a load task for every pending plugin while the manager is still reachable
    void load() {
        // If the manager is already gone, nothing is posted and the listener is never called.
        if (managerRef.get() != null) {
            // Iterates a copy because results remove entries from pendingPlugins on pool threads
            // while posting is still under way.
            for (VstbPlugin plugin : new ArrayList<>(pendingPlugins.values())) {
                postable.post(new PluginManager$PluginLoader$2(this, this, plugin));
            }
        }
    }

}

/*
 * Process-wide registry that owns one PluginManager and forwards service start and destroy events
 * to at most one listener. VstbService2 calls the notify methods from its own lifecycle, and
 * nothing happens until setListener is called.
 */
package com.ixletor.vstb;

import com.ixletor.vstb.plugin.v2.PluginManager;

public class PluginRegistry {

	private PluginManager pluginManager;
	private CompositeMediaItemFactory callback;
	private PluginRegistryListener listener;

	public static synchronized PluginRegistry getInstance() {
		return PluginRegistry$PluginRegistrySingleton.instance;
	}

	PluginRegistry() {
		// The manager is created once, with the singleton, so every caller of getPluginManager
		// shares it.
		pluginManager = new PluginManager();

	}

	/**
	 * @return the PluginManager
	 */
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * @return the current callback
	 */
	public CompositeMediaItemFactory getCallback() {
		// Never assigned in this class, so it stays null unless set elsewhere in the package.
		return callback;
	}

	public void setListener(PluginRegistryListener listener) {
		// Replaces any earlier listener; passing null stops notifications.
		this.listener = listener;
	}

	public void notifyServiceStarted(VstbService2 service) {
		if (listener != null) {
			listener.onServiceStarted(service);
		}
	}

	public void notifyServiceDestroyed() {
		if (listener != null) {
			listener.onServiceDestroyed();
		}
	}

}

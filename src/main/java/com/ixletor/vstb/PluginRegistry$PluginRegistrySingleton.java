/*
 * Holds the single lazily created PluginRegistry in a static field.
 */
package com.ixletor.vstb;

class PluginRegistry$PluginRegistrySingleton {
	static PluginRegistry instance = new PluginRegistry();

	private PluginRegistry$PluginRegistrySingleton() {}
}

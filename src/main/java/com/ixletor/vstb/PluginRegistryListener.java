/*
 * Callbacks telling an implementer when the service starts and when it is destroyed.
 */
package com.ixletor.vstb;

public interface PluginRegistryListener {

	void onServiceStarted(VstbService2 service);
	
	void onServiceDestroyed();
	
}

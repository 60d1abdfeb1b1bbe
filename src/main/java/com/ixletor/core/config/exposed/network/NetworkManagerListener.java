package com.ixletor.core.config.exposed.network;

/**
 * An interface to observe the changes in the network manager
 */
public interface NetworkManagerListener {

	/**
	 * Receives the status the network has changed to.
	 */
	public void onNetworkStatusChanged(NetworkStatus aNetworkStatus);
}

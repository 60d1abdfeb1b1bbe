package com.ixletor.core.config.exposed.network;

/**
 * The status of the network connection.
 */
public enum NetworkStatus {
	/**
	 * NO_NETWORK_ACCESS is the only state without a connection.
	 */
	NO_NETWORK_ACCESS,
	CELL_NETWORK_ACCESS,
	WIFI_NETWORK_ACCESS,
	ETHERNET_NETWORK_ACCESS,
}

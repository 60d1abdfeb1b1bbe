package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.exposed.player.proxy.GenericProxyClient;

/**
 * Represents a placeholder Proxy Client with the id NULL_PROXY_CLIENT_ID
 */
public final class NullProxyClient
				extends GenericProxyClient {

	public NullProxyClient() {
		// The id is fixed, so every instance carries the same proxy client id.
		super("NULL_PROXY_CLIENT_ID", "unknown", null);
	}

}

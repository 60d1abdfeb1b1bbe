package com.ixletor.cpp.exposed.proxy;

import com.ixletor.cpp.exposed.error.CoreError;

/**
 * Events of a {@link LocalProxyService}, called on the core thread.
 */
public interface LocalProxyServiceListener
{
	void onServiceStartSuccess(String localUrl);

	void onServiceStartFailed(CoreError error);

	/**
	 * @param error null when the service stopped normally
	 */
	void onServiceStopped(CoreError error);
}

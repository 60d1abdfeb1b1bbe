package com.ixletor.core.config.exposed.network;

import com.ixletor.core.config.exposed.concurrent.Prioritized;

/**
 * Priority levels to assign to a {@link NetworkRequest} to determine
 * the order in which requests are executed.
 */
public enum NetworkPriority
implements Prioritized
{
	/**
	 * Higher values mean higher priority. Steps of 100 leave room for custom ints passed to
	 * NetworkRequest.setPriority.
	 */
	LOW(100),
	DEFAULT(200),
	HIGH(300),
	HIGHEST(400);
	
	
	private final int value;
	
	
	private NetworkPriority(final int priority)
	{
		value = priority;
	}


	/* (non-Javadoc)
	 * @see com.ixletor.core.config.exposed.concurrent.Prioritized#getPriority()
	 */
	@Override
    final public int getPriority()
	{
		return value;
	}
}

package com.ixletor.core.config.exposed.network;

/**
 * The HTTP methods that can be used with a {@link NetworkRequest}.
 */
public enum HttpMethod {
	GET,
	POST,
	PUT,
	DELETE;

	/**
	 * Returns <code>true</code> if this method type has a message body, <code>false</code> otherwise.
	 */
	final public boolean hasMessageBody()
	{
		// Only POST and PUT carry a body; GET and DELETE return false.
		switch(this)
		{
			case POST:		// fall through
			case PUT:
				return true;
			default:
				return false;
		}
	}
}

package com.ixletor.vstb.exposed.images;

/**
 * Each value describes a different security mode to use.
 */
public enum SecurityMode {

	/**
	 * Image Resizer should not be used.
	 */
	DISABLED,

	/**
	 * Uses unsecured image resizer.
	 * <p>
	 * ServiceName will be accepted.
	 */
	BASIC_SECURITY,

	/**
	 * Uses a secured image resizer with anti-hotlinking and anti-tampering
	 * measures installed.
	 * <p>
	 * When using ENHANCED_SECURITY mode, it expects a parameter called clientHash.
	 */
	ENHANCED_SECURITY;

}

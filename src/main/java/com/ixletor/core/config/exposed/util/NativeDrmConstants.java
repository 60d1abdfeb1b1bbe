package com.ixletor.core.config.exposed.util;

public final class NativeDrmConstants {

	public static final int MIN_NATIVE_DRM_LEVEL = 19;
	
	/**
	 * Evaluated once, when the class loads, from AndroidApiLevelUtils.isApi19().
	 */
	public static final boolean IS_MIN_NATIVE_DRM_LEVEL = 
			AndroidApiLevelUtils.isApi19();
	
	private NativeDrmConstants() {
		// Private constructor to prevent class instantiation
	}
}

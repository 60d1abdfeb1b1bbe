package com.ixletor.vstb.exposed.player.v4;

/**
 * There are only two routes, so code that switches on this enum must handle both.
 */
public enum VideoRoute {

	/**
	 * Represents the device's internal display
	 */
	INTERNAL_DISPLAY,

	/**
	 * Represents a device's external display
	 */
	EXTERNAL_DISPLAY

}

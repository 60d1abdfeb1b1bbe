package com.ixletor.vstb.exposed.images;

public enum ScaleMode {
	/**
	 * Scales the image so that it uses the full width (outcome will be exact)
	 * but its height is smaller than the requested value.
	 */
	MATCH_WIDTH("matchWidth"),

	/**
	 * Scales the image so that it uses the full height (outcome will be exact)
	 * but its width is smaller than the requested value.
	 */
	MATCH_HEIGHT("matchHeight"),

	/**
	 * First, it scales the image so that it matches the width of the requested
	 * height. The photo that fits in the size bounds might be cropped.
	 */
	MATCH_WIDTH_CROP("matchWidthCrop"),

	/**
	 * First, it scales the image so that it matches the height of the requested
	 * height. The photo that fits in the size bounds might be cropped.
	 */
	MATCH_HEIGHT_CROP("matchHeightCrop"),

	ASPECT_FIT("aspectFit"),

	ASPECT_FILL("aspectFill"),

	/**
	 * Scale the image to the exact width and height.
	 */
	STRETCH("stretch");

	/**
	 * Sent as scalingMode in the resizer URL and used in the clientHash message, so changing a
	 * label changes both requests and signatures.
	 */
	private final String label;

	private ScaleMode(String label) {
		this.label = label;
	}

	/**
	 * Returns the label rather than name(); ImageRequest relies on this when building URLs and
	 * hashes.
	 */
	public final String toString() {
		return label;
	}
}

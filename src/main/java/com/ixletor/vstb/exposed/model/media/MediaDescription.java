package com.ixletor.vstb.exposed.model.media;

import org.json.JSONObject;

/**
 * Media as supplied by the application: its type, a free-form name, and optional extended
 * attributes for special playback configuration.
 */
public interface MediaDescription
{
	MediaType getMediaType();

	/**
	 * Gets a free-form name of the media.
	 * Note: Suggested use of this API is only to read the name of the media in the first stage when the items are fetched.
	 *
	 * @return			the name of the media directly supplied by the application
	 */
	String getName();

	/**
	 * Gets a set of optional system configuration parameters for better fine-grain configuration of special playback modes.
	 *
	 * @return			customized system parameters for special configuration and playback modes.
	 */
	public JSONObject getExtendedAttributes();
}

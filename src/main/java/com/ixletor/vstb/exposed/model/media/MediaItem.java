package com.ixletor.vstb.exposed.model.media;

import com.ixletor.vstb.exposed.model.media.drm.DRMType;

/**
 * Read-only view of a playable item: its identity, description, source, protection, DRM type,
 * plugin, and container details.
 */
public interface MediaItem {

	/**
	 * Fields in an interface are implicitly public static final, so this plugin id value is a
	 * shared constant available to every implementation.
	 */
	String VSTB_PLUGIN_ID = "vstb";

	/**
	 * Returns the Id field of the media item for streaming.
	 *
	 * @return			the id of the item that was originally constructed
	 */
	String getId();

	/**
	 * Gets the descriptor of the media.
	 *
	 * @return			the media description passed in by the application
	 */
	MediaDescription getMediaDescription();

	/**
	 * Returns true if the media item is protected, otherwise false.
	 *
	 * @return			the protected state of the item
	 */
	boolean isProtected();

	/**
	 * Returns the type of media from the original source of the item.
	 *
	 * @return			the original source of the media item
	 */
	MediaSource getMediaSource();

	/**
	 * Returns the type of DRM used for protecting the media item.
	 * <p>
	 * Call isProtected() to verify whether the item is protected.
	 *
	 * @return			the type of DRM used for protection
	 */
	DRMType getDRMType();

	/**
	 * Returns the original event media Id used at construction.
	 *
	 * @return			the original media Id
	 */
	String getEventMediaId();

	/**
	 * Returns the plugin Id string that identifies the plugin associated with the media item.
	 *
	 * @return			the plugin Id
	 */
	String getPluginId();

	/**
	 * Returns the media container descriptor.
	 * <p>
	 * Note: the purpose of this method is to provide the application additional information about the media if possible.
	 * <p>
	 * By default VSTB already knows all the information of the media. This API can be used in special cases:
	 * 1. application can implement a custom {@link DRMTokenRequestor} if there is no VSTB solution to bridge to third-party green code, 
	 * or simple because the application feels to be more secured 
	 * 2. application can decide which player to create and/or configure the player in special ways
	 * 
	 * @return the {@link MediaContainerDescriptor} if available otherwise null 
	 */
	MediaContainerDescriptor getMediaContainerDescriptor();

	/**
	 * Returns the specific media format.
	 * <p>
	 * Note: the purpose of this method is to provide the application additional information about the media if possible.
	 * <p>
	 * By default VSTB already knows all the information of the media. This API can be used in special cases:
	 * 1. application can implement a custom {@link DRMTokenRequestor} if there is no VSTB solution to bridge to third-party green code, 
	 * or simple because the application feels to be more secured 
	 * 2. application can decide which player to create and/or configure the player in special ways
	 * 
	 *
	 * @return			the media format if available, otherwise {@link MediaFormat#UNKNOWN}.
	 */
	MediaFormat getMediaFormat();

}

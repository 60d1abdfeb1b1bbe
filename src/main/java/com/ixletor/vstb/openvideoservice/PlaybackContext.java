package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the media item, content item and container descriptors used for playback.
 */
public final class PlaybackContext {

	private final MediaItem mediaItem;
	private final ContentItem contentItem;
	private final List<MediaContainerDescriptor> containerDescriptors;

	/**
	 * A PlaybackItem is used as its MediaItem and gets an empty descriptor list.
	 */
	public PlaybackContext(PlaybackItem mediaItem, ContentItem contentItem) {
		this(mediaItem, contentItem, Collections.<MediaContainerDescriptor>emptyList());
	}

	private PlaybackContext(MediaItem mediaItem, ContentItem contentItem, List<MediaContainerDescriptor> containerDescriptors) {
		this.mediaItem = mediaItem;
		this.contentItem = contentItem;
		this.containerDescriptors = containerDescriptors;
	}

	/**
	 * Contains a list with at most a single container descriptor
	 *
	 * If the containerDescriptor is null, the list will be empty
	 *
	 * @param mediaItem
	 * @param contentItem
	 * @param containerDescriptor
	 */
	public PlaybackContext(MediaItem mediaItem, ContentItem contentItem, MediaContainerDescriptor containerDescriptor) {
		// The list holds at most one descriptor and cannot be modified after construction.
		this(mediaItem, contentItem, (containerDescriptor == null) ? Collections.<MediaContainerDescriptor>emptyList() : Collections.singletonList(containerDescriptor));
	}

	/**
	 * The MediaItem to play
	 *
	 * @return mediaItem
	 */
	public final MediaItem getMediaItem() {
		return this.mediaItem;
	}

	/**
	 * The ContentItem represented by the MediaItem being played
	 *
	 * @return contentItem
	 */
	public final ContentItem getContentItem() {
		return this.contentItem;
	}

	public final LinkedList getContainerDescriptors() {
		// A fresh copy on each call, so callers may change it without touching this context's
		// fixed list.
		return new LinkedList<MediaContainerDescriptor>(this.containerDescriptors);
	}

	/**
	 * Request rights of the given type for the contentItem that is in this PlaybackContext.
	 *
	 * @param type - the type of rights we want issued
	 * @return the rights object for this contentItem and type specified
	 */
	public final ContentRecord requestRights(RightsObjectType type, ProxyClient proxyClient) {

		// A new store is built per call. contentItem must be non-null, since its id is read here.
		RightsObjectStore store = new RightsObjectStore();

		ContentRecord record = store.getRightsObject(this.contentItem.getId(), type, proxyClient);

		return record;
	}

}

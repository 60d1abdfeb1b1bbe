package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

/**
 * <p>
 * This class has the return response representing the details of a
 * perticular content item
 * 
 */
public final class ContentItemDetailsResponse extends AbstractOpenVideoNetworkRequestActionResponse implements ContentItemDetailsActionResponse {
	
	/**
	 * The base class keeps the request, parser and error. This class only adds the content item,
	 * which is stored and returned exactly as given.
	 */
	private ContentItem contentItem;
	/**
	 * The content item is supplied by the caller and is not checked here.
	 */
	public ContentItemDetailsResponse(ContentItemDetailsRequest contentItemDetailsRequest, OpenVideoObjectParser obj, ErrorInfo error, ContentItem contentItem){
		super(contentItemDetailsRequest, obj, error);
		this.contentItem = contentItem;
	}
	
	/**
	 * @return Returns content item which has the details of the video asset 
	 */
	public ContentItem getContentItem() {
		return this.contentItem;
	}
}

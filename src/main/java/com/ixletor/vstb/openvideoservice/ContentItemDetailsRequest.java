package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentEncoding;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ContentItemDetailsRequest is the implementation of the ContentItemDetailsAction 
 * that communicates with the OpenVideo Engine
 * 
 * 
 * **/
final public class ContentItemDetailsRequest extends AbstractOpenVideoNetworkRequestAction implements ContentItemDetailsAction {


	private ActionResponseListener<ContentItemDetailsActionResponse> responseListener;
	private ContentItem contentItem;

	/**
	 * This constructor does not execute the request of the content item details
	 * It prepares the content item details request to be executed
	 * 
	 * @param contentItem
	 * 			The ContentItem for which details will be sought
	 * @param responseListener
	 * 			the listener for receiving the response 
	 * **/
	public ContentItemDetailsRequest(ContentItem contentItem,
			ActionResponseListener<ContentItemDetailsActionResponse> responseListener) {
		super(6, "Content Item Details");
		this.contentItem = contentItem;
		this.responseListener = responseListener;
	}

	/**
	 * This method handles the response if the Content Item details were properly
	 * fetched and notifies the response listener
	 * 
	 * @param parser
	 * 			The OpenVideoObjectParser instance that contains the JSON object 
	 * representation of the response received from the OpenVideo server
	 * **/
	@Override
	public void handleSuccessfulJsonResponse(OpenVideoObjectParser parser) {
		
		// A payload that fails to parse is only logged. The listener still receives a response
		// with a null item and no error info, so callers must check the item.
		ContentItem detailedContentItem = null;
		try {
			detailedContentItem = ContentItem.fromJSON(parser.getPayloadJsonObject());
		} catch (Exception e) {
			CoreManager.aLog().e("Exception while processing Payload");
		}

		ContentItemDetailsResponse response = new ContentItemDetailsResponse(this, parser, null, detailedContentItem);
		// The listener is called without a null check, so a non-null one must be given at
		// construction.
		responseListener.onComplete(response);
		
	}
	

	/**
	 * @param  parser
	 * 			The OpenVideoObjectParser instance that contains the JSON object 
	 * representation of the response received from the OpenVideo server
	 * @param errorInfo
	 * 			The Error details information of the failed response 
	 * **/

	@Override
	public void handleFailedJsonResponse(OpenVideoObjectParser parser, ErrorInfo errorInfo) {
		
		ContentItemDetailsResponse response = new ContentItemDetailsResponse(this, parser, errorInfo, null);
		responseListener.onComplete(response);
	}

	@Override
	public Map<String, String> getActionSpecificParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		// contentItem must be non-null here; the request parameters are read from it.
		parameters.put("contentId", contentItem.getId());
		parameters.put("contentTypeId", String.valueOf(contentItem.getType()));

		List<ContentEncoding> contentEncodings = contentItem.getEncodings();
		// preferredDRM is left out entirely when the item has no encodings.
		if (contentEncodings != null && contentEncodings.size() > 0) {
			String drmTypes = "";
			for (ContentEncoding contentEncoding : contentEncodings) {
				// The DRM descriptions are joined with commas in encoding order, with no
				// deduplication. For example, two encodings give "A,B". Every encoding must have a
				// DRM description.
				if (drmTypes.length() == 0) {
					drmTypes = drmTypes + contentEncoding.getDrmDescription().getServerDescription();
				} else {
					drmTypes = drmTypes + "," + contentEncoding.getDrmDescription().getServerDescription();
				}
			}

			parameters.put("preferredDRM", drmTypes);
		}
		
		return parameters;
	}
}

package com.ixletor.vstb.openvideoservice.exposed.network.action;

import com.ixletor.vstb.openvideoservice.exposed.catalog.CategoryItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.BandwidthCheckAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.BandwidthCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryItemDetailsAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryListingAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryListingActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.EnhancedLoginAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.EnhancedLoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RightsRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.RoamingCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;
import com.ixletor.vstb.openvideoservice.OpenVideoLoginAction;
import com.ixletor.vstb.openvideoservice.PlaybackContext;
import com.ixletor.vstb.openvideoservice.VersionCheckRequest;
import com.ixletor.vstb.openvideoservice.BandwidthCheckRequest;
import com.ixletor.vstb.openvideoservice.OpenVideoRightsRequest;
import com.ixletor.vstb.openvideoservice.CategoryItemDetailsRequest;
import com.ixletor.vstb.openvideoservice.CategoryListingRequestAction;
import com.ixletor.vstb.openvideoservice.RoamingCheckRequestAction;
import com.ixletor.vstb.openvideoservice.TrustedTimeChecker;
import com.ixletor.vstb.openvideoservice.ContentItemDetailsRequest;
import com.ixletor.vstb.openvideoservice.HandshakeRequest;
import com.ixletor.vstb.openvideoservice.ContentRecord;
import com.ixletor.vstb.openvideoservice.RightsObjectBatchSyncAction;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.List;

/**
 * Factory that maps each plugin action interface to its OpenVideo implementation. Every call
 * returns a new action, and nothing is cached or shared between calls. Callers see only the
 * interface types, so changing an implementation class here changes it for every caller.
 */
public class ActionFactory {

	/**
	 * Creates a version check action.
	 *
	 * @param listener will be called with a VersionCheckActionResponse as the result of this action
	 */
	
	public VersionCheckAction getVersionCheckAction(ActionResponseListener<VersionCheckActionResponse> listener) {
		return new VersionCheckRequest(listener);
	}

	/**
	 * Creates a handshake action.
	 * 
	 * @param listener will be called with a HandshakeActionResponse as the result of this action
	 */

	public HandshakeAction getHandshakeAction(ActionResponseListener<HandshakeActionResponse> listener) {
		return new HandshakeRequest(listener);
	}

	/**
	 * Creates a login action.
	 * 
	 * @param isUserInvite
	 *            if true the login request will be a user invite request, otherwise it will be a normal
	 *            login attempt
	 * @param loginName
	 *            User's login ID.
	 * @param listener
	 *            will be called with a LoginActionResponse as the result of this action
	 */
	
	public LoginAction getLoginAction(boolean isUserInvite, String loginName, ActionResponseListener<LoginActionResponse> listener) {
		// isUserInvite and loginName are forwarded unchanged. The choice between an invite and a
		// normal login is made by the action, not here.
		return new OpenVideoLoginAction(isUserInvite, loginName, listener);
	}

	/**
	 * Creates an enhanced login action.
	 * 
	 * @param isUserInvite
	 *            if true the login request will be a user invite request, otherwise it will be a normal
	 *            login attempt
	 * @param listener
	 *            will be called with a EnhancedLoginActionResponse as the result of this action
	 */
	
	public EnhancedLoginAction getEnhancedLoginAction(boolean isUserInvite, ActionResponseListener<EnhancedLoginActionResponse> listener) {
		// Unlike getLoginAction, this takes no login name. Only the invite flag and the listener
		// reach the action.
		return new TrustedTimeChecker(isUserInvite, listener);
	}

	/**
	 * Creates a streaming rights request that goes through a proxy.
	 *
	 * @param proxyClient
	 *            The ProxyClient used to define the Proxy
	 **/
	
	public RightsRequestAction newProxyStreamingRightsRequest(PlaybackContext playbackContext, ProxyClient proxyClient) {
		// This is the only rights request that carries a ProxyClient. It is otherwise the same
		// streaming request as newStreamingRightsRequest.
		return new OpenVideoRightsRequest(playbackContext, RightsRequestActionType.STREAMING, proxyClient);
	}

	/**
	 * Creates a streaming rights request.
	 **/
	
	public RightsRequestAction newStreamingRightsRequest(PlaybackContext playbackContext) {
		// The streaming and download requests differ only in the RightsRequestActionType passed
		// with the same PlaybackContext.
		return new OpenVideoRightsRequest(playbackContext, RightsRequestActionType.STREAMING);
	}

	/**
	 * Creates a download rights request.
	 **/
	
	public RightsRequestAction newDownloadRightsRequest(PlaybackContext playbackContext) {
		return new OpenVideoRightsRequest(playbackContext, RightsRequestActionType.DOWNLOAD);
	}

	/**
	 * Creates a content item details action.
	 * 
	 * @param listener will be called with a ContentItemDetailsActionResponse as
	 *            the result of this action
	 */
	
	public ContentItemDetailsAction getContentItemDetailsAction(ContentItem contentItem, ActionResponseListener<ContentItemDetailsActionResponse> listener) {
		return new ContentItemDetailsRequest(contentItem, listener);
	}

	/**
	 * Creates a category listing action.
	 *
	 * @param parentItem
	 *            Defines the parent category.
	 * @param isRecursive
	 *            Get category tree flag
	 * @param listener
	 *            will be called with a CategoryListingActionResponse as the
	 *            result of this action
	 */


	public CategoryListingAction getCategoryListingAction(CategoryItem parentItem, boolean isRecursive, ActionResponseListener<CategoryListingActionResponse> listener) {
		// isRecursive is forwarded as given. parentItem selects which category the listing starts
		// from.
		return new CategoryListingRequestAction(parentItem, isRecursive, listener);
	}

	/**
	 * Creates a category item details action.
	 *
	 * @param listener
	 *           will be called with a CategoryItemDetailsActionResponse as the
	 *           result of this action
	 */


	public CategoryItemDetailsAction getCategoryItemDetailsAction(CategoryItem categoryItem, ActionResponseListener<CategoryItemDetailsActionResponse> listener) {
		return new CategoryItemDetailsRequest(categoryItem, listener);
	}

	/**
	 * Creates a bandwidth check action.
	 *
	 * @param expectedBandwidth Expected Bandwidth for this device
	 * @param listener
	 *           will be called with a BandwidthCheckActionResponse as the
	 *           result of this action
	 */


	public BandwidthCheckAction getBandwidthCheckAction(long expectedBandwidth, ActionResponseListener<BandwidthCheckActionResponse> listener) {
		// expectedBandwidth is passed through without conversion, so its unit is whatever the
		// action expects.
		return new BandwidthCheckRequest(expectedBandwidth, listener);
	}

	/**
	 * Creates a roaming check action.
	 *
	 * @param listener
	 *           will be called with a RoamingCheckActionResponse
	 *           as the result of this action
	 */

	public RoamingCheckAction getRoamingCheckAction(ActionResponseListener<RoamingCheckActionResponse> listener) {
		return new RoamingCheckRequestAction(listener);
	}

	/**
	 * Unlike the other factory methods, this one takes no listener. The list is passed straight to
	 * the action's constructor, so any result handling is set up on the returned action.
	 */
	public RightsObjectBatchSyncAction getRightsObjectBatchSyncAction(List<ContentRecord> contentRecords) {
		return new RightsObjectBatchSyncAction(contentRecords);
	}
	
}

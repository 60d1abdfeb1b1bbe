package com.ixletor.vstb.plugin.media.core;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interface representing an authentication object for media-related GET operations.
 *
 */
public interface MediaAuthenticationObject {

	/**
	 * CustomData dictionary key for retrieval of a P-TOKEN
	 */
	public final static String	CUSTOM_DATA_P_TOKEN_KEY	= "P-TOKEN";
	
	/**
	 * CustomData dictionary key for retrieval of a UAT
	 */
	public final static String	CUSTOM_DATA_UAT_KEY		= "UAT";

	/**
	 * @return Playback properties that will be used during media playback.
	 */
	public MediaPlaybackProperties getPlaybackProperties();

	/**
	 * @return Media description that describes the stream that the player will attempt to play.
	 */
	public MediaDescription getMediaDescription();

	/**
	 * @return Media container description to reflect the media container format of the stream that the player will attempt to play.
	 * 		   The value can be null is the full media container description is already present in the URL from {@link #getContentUrl()}
	 */
	public MediaContainerDescriptor getMediaContainerDescription();
	
	/**
	 * @return Url from which media could be retrieved.
	 */
	public String getContentUrl();

	/**
	 * @return Url where license challenge will be sent.
	 */
	public String getLicenseUrl();
	
	/**
	 * Returns a map of URL parameters to append to DRM License Server Request URLs.
	 * The default operation should be to return null.
	 * 
	 * @return A map of URL parameters to append to DRM License Server Request URLs, or null.
	 */
	public Map<String, String> getUrlParameters();
	
	/**
	 * @return The security realm HTTP authentication header if basic HTTP authentication is necessary when communicating with the security authority.
	 */
	public String getSecurityRealmHttpAuthenticationHeader();
	
	/**
	 * @return The basic HTTP authentication header which will accompany calls to the content URL if it's protected.
	 */
	public String getContentBasicHttpAuthorizationHeader();
	
	/**
	 * @return The basic HTTP authentication header if basic HTTP authentication is necessary when communicating with the player.
	 */
	public String getBasicHttpAuthorizationHeader();
	
	/**
	 * Returns information necessary to configure the DRM for the given playback item.
	 * 
	 * @return Information necessary to configure the DRM for the given playback item or null
	 * if no DRM configuration attributes have been provided.
	 */
	public JSONObject getDrmAttributes();
	
	/**
	 * @return The custom data object associated with the authentication attempt. The value shall be non-null
	 * if an item item warrants the retrieval of a custom data.
	 */
	public JSONObject getCustomData();

	/**
	 * @return The internal authorization object. The value shall be non-null if the Authentication Object isn't the first to be
	 * passed on for playback, or null if this is the first Authentication Object passed.
	 */
	public Object getInternalAuthorizationToken();
	
	/**
	 * @return The expiry date of the D/P-TOKEN securing the main content that the player wants to play back
	 */
	public Date getAuthenticationExpiryDate();
	
	/**
	 * @return The content expiry date which is the first expiry date to be reached among the D/P-TOKEN and UAT
	 */
	public Date getContentExpiryDate();
	
	/**
	 * @return	true if the stored data is still valid, false otherwise
	 */
	public boolean isAuthenticationDataValid();
}

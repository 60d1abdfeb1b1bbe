package com.ixletor.vstb.exposed.images;

import android.graphics.Bitmap;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Holds the remote image resizer settings read by ImageRequest.getUrl and tracks image requests
 * that are still in flight.
 */
public class ImageProvider {
	private String serviceName;
	private String imageResizerUrl;
	private String securityToken;
	private boolean remoteResizerEnabled;

	/**
	 * ImageRequest does not override equals or hashCode, so an entry matches only the same
	 * instance; equal URLs from different instances are not merged.
	 */
	Map<ImageRequest, Future<NetworkResponse>> ongoingRequests = new ConcurrentHashMap<ImageRequest, Future<NetworkResponse>>();

	/**
	 * Checks if the remote resizers is configured to be used
	 * 
	 * @return true if it is
	 */
	public boolean isRemoteResizerEnabled() {
		return remoteResizerEnabled;
	}

	/**
	 * Checks if a security token has been configured
	 * 
	 * @return true if it has
	 */
	public boolean isConfigured() {
		// True as soon as a token is stored, even if the resizer is disabled or no URL is set.
		return getSecurityToken() != null;
	}

	/**
	 * Returns the associated security token to use.
	 * <p>
	 * If it is null, then it uses BASIC security mode
	 * <p>
	 * If it is not null, then it uses ENHANCED security mode
	 * 
	 * @return the security token to use
	 */
	public String getSecurityToken() {
		return securityToken;
	}

	/**
	 * The service name configured for this app.
	 * 
	 * @return service name
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * The Remote Image Resizer to use
	 * 
	 * @return the Image Resizer URL
	 */
	public String getImageResizerUrl() {
		return imageResizerUrl;
	}

	/**
	 * Provides the SecurityMode currently being used for the image service
	 * 
	 * @return the security mode used
	 */
	public SecurityMode getSecurityMode() {
		// An enabled flag outranks the token: with the resizer disabled the mode is DISABLED even
		// when a token is stored.
		final SecurityMode securityMode;
		if (!remoteResizerEnabled) {
			securityMode = SecurityMode.DISABLED;
		} else if (securityToken == null) {
			securityMode = SecurityMode.BASIC_SECURITY;
		} else {
			securityMode = SecurityMode.ENHANCED_SECURITY;
		}
		return securityMode;
	}

	/**
	 * Sets the Image Resizer configuration.
	 * 
	 * @param enabled
	 *            Enables/Disables
	 * @param token
	 *            the token. If not null, ENHANCED_SECURITY will be selected
	 */
	public void setImageResizerConfiguration(boolean enabled, String token) {
		setImageResizerConfiguration(enabled, token, null, null);
	}

	/**
	 * Sets the Image Resizer configuration.
	 * 
	 * @param enabled
	 *            Enables/Disables
	 * @param token
	 *            the token. If not null, ENHANCED_SECURITY will be selected
	 * @param serviceName
	 *            the service name
	 * @param url
	 *            the url to use for the image resizer
	 */
	public void setImageResizerConfiguration(boolean enabled, String token, String serviceName, String url) {
		this.remoteResizerEnabled = enabled;
		// the values are kept when no url is given, or when both service name and url are given
		if (enabled && (url == null || serviceName != null && url != null)) {
			this.securityToken = token;
			this.serviceName = serviceName;
			this.imageResizerUrl = url;
		} else {
			this.securityToken = null;
			this.serviceName = null;
			this.imageResizerUrl = null;
		}
	}

	/**
	 * Request image data for a particular url.
	 * <p>
	 * When the request is complete, the result (i.e. Bitmap or ErrorInfo) will
	 * be passed to the ImageResponseListener.
	 * 
	 * @param imageRequest
	 *            Image to request
	 * @param imageResponseListener
	 *            Listener required to handle errors and success cases
	 */
	public void requestImage(final ImageRequest imageRequest,
			final ImageResponseListener imageResponseListener) {
		// A repeat call with the same instance is dropped: its listener is never called, and only
		// the first listener gets the result.
		if (ongoingRequests.containsKey(imageRequest)) {
			CoreManager.aLog().w("do nothing as the request is on going.");
		} else {
			// Removes the entry before notifying, so the caller can re-request the same instance
			// from inside the callback.
			final boolean[] finished = new boolean[1];
			final ImageResponseListener wrapperListener = new ImageResponseListener() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					synchronized (ongoingRequests) {
						finished[0] = true;
						ongoingRequests.remove(imageRequest);
					}
					imageResponseListener.onSuccess(bitmap);
				}

				@Override
				public void onFail(ErrorInfo errorInfo) {
					synchronized (ongoingRequests) {
						finished[0] = true;
						ongoingRequests.remove(imageRequest);
					}
					imageResponseListener.onFail(errorInfo);
				}
			};

			ImageNetworkRequest imageNetworkRequest = new ImageNetworkRequest(imageRequest.getUrl(), wrapperListener);
			Future<NetworkResponse> future = CoreManager.aNetworkManager().get(imageNetworkRequest);
			// Stored only after the request is handed to the network manager, and only if the
			// wrapper has not already run; the wrapper removes it on success or failure.
			synchronized (ongoingRequests) {
				if (!finished[0]) {
					ongoingRequests.put(imageRequest, future);
				}
			}
		}
	}

	/**
	 * Cancel an outstanding request for image, if any.
	 * <p>
	 * Returns true if you successfully cancelled an outstanding image request.
	 * 
	 * @param imageRequest
	 *            Outstanding request to cancel
	 * @return true if cancel successfully
	 */
	public boolean cancelRequest(ImageRequest imageRequest) {
		boolean result = false;
		synchronized (ongoingRequests) {
			Future<NetworkResponse> future = ongoingRequests.get(imageRequest);
			if (future != null) {
				if (future != null) {
					// Returns false when the request is unknown or already finished; cancel(true)
					// may interrupt a running download.
					if (!future.isDone()) {
						future.cancel(true);
						// Removing the entry lets a later requestImage with the same instance
						// start a new download.
						ongoingRequests.remove(imageRequest);
						result = true;
					}
				}
			}
		}
		return result;
	}
}

package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.location.Coordinates;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryConfiguration.RuntimeKey;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentFormat;
import com.ixletor.vstb.openvideoservice.exposed.rights.RightsRequestActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for adding the parameters to the Request Parameter Map for the requests sent to OpenVideo Server
 */
public final class RequestParameters {

	/**
	 * Adds the User Access Token to the Request Parameter Map. The format of this token is a String.
	 *
	 *
	 * @return The mapping of the key of the UAT to its corresponding parameter value. Can be empty if the UAT was not specified or something went wrong
	 */
	public static HashMap getAccessTokenParameters() {
		// The map is empty when no token is configured.
		HashMap<String, String> map = new HashMap<String, String>();

		try {
			LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();

			String uat = configuration.getRuntimeParameterString(RuntimeKey.USER_ACCESS_TOKEN);
			if (uat != null) {
				// The token is Base64-encoded only when the runtime flag is set; otherwise it is
				// sent as is.
				if (configuration.getRuntimeParameterBoolean(RuntimeKey.USER_ACCESS_TOKEN_ENCODE_BASE64)) {
					map.put("UAT", com.ixletor.vstb.Base64Encoder.encode(uat));
				} else {
					map.put("UAT", uat);
				}
			}
		} catch (Exception e) {
			// Any exception is logged and an empty map is returned, so the request goes out
			// without a UAT.
			CoreManager.aLog().e("Exception occurred while adding UAT due to " + e);
		}

		return map;
	}

	/**
	 * This method returns the request type that should be used based on the parameters
	 *
	 * @param isRoaming
	 *            Normally obtained from checking the parameters of the status update for the library. This should be set to true if the network type is roaming otherwise set to
	 *            false
	 *
	 * @param isFullHandshakeRequired
	 *            This indicates whether a Full Handshake Request is required or not.
	 * 	 
	 * @return The final request type that should be used
	 */
	public static int getRequestType(boolean isRoaming, boolean isFullHandshakeRequired) {
		// 1 is returned when no full handshake is required and the user is either not treated as
		// logged in or is roaming.
		int returnedRequestType = 1;
		boolean isLoggedIn = false;
		OpenVideoSettings settings = new OpenVideoSettings();
		String quickplayId = settings.getQuickplayId();
		boolean hasQuickplayId = quickplayId != null && quickplayId.length() > 0;
		// When forced login is required, a stored id is ignored and the user is treated as not
		// logged in.
		if (!settings.isForcedLoginRequired()) {
			isLoggedIn = hasQuickplayId;
		}
		// For example, a full handshake while roaming with an id gives 301, while the same without
		// roaming gives 322. Without a full handshake, only a logged-in, non-roaming user gets
		// 122.
		if (isFullHandshakeRequired) {
			if (isLoggedIn && isRoaming == false) 
				returnedRequestType = 322; // an id is available, so refresh it
			else 
				returnedRequestType = 301;
		} else {
			if (isLoggedIn && isRoaming == false) 
				returnedRequestType = 122;
		}

		return returnedRequestType;
	}

	/**
	 * This method creates a hashmap with the useful location parameters and returns the hash map so that the associated network request can add the parameters if any exist
	 *
	 * @return The location parameters, and the roaming check flag if roaming
	 */
	public static HashMap getLocationParameters(boolean isRoaming) {
		HashMap<String, String> parameters = new HashMap<String, String>();

		// Add a check to get the last known location from the runtime param
		Object objectReverseGeoLocation = LibraryManager.getInstance().getConfiguration().getRuntimeParameter(
				RuntimeKey.USER_LOCATION);
		// The runtime USER_LOCATION is preferred; the cached location is used only when no
		// geolocation is built from it.
		ReverseGeoLocation geoLocation = ReverseGeoLocation.newInstanceFromObject(objectReverseGeoLocation);

		// use the last known geolocation to attach the latitude and longitude - assume that the latitude and longitude are only useful if available
		if (geoLocation != null) {
			parameters.put("latitude", String.valueOf(geoLocation.getCoordinates()
					.getLatitude()));
			parameters.put("longitude", String.valueOf(geoLocation.getCoordinates()
					.getLongitude()));
		} else {
			Coordinates lastKnownLocation = CoreManager.aLocationManager().getCachedLocation();
			if (lastKnownLocation != null) {
				parameters
						.put("latitude", String.valueOf(lastKnownLocation.getLatitude()));
				parameters.put("longitude", String.valueOf(lastKnownLocation
						.getLongitude()));
			} else {
				CoreManager.aLog().w(
						"Cannot obtain the last known location from the location manager - location not being attached");
			}

		}
		// roamingCheck is added even when no location could be attached.
		if (isRoaming) {
			parameters.put("roamingCheck", "true");
		}
		return parameters;
	}

	/**
	 * Attaches all the required parameters for the Media Format and DRM Types that are supported by this player implementation
	 *
	 *
	 * @param mediaContainerDescriptors
	 *            The set of requested Media Container Descriptors. If the list contains exactly one value, it is matched against the
	 *            containers supported by the plugins.
	 *
	 * @param requestActionType
	 *            The type of rights request being made.  Used to determine whether downloader or player containers are used.
	 * 
	 * @return The other relevant attributes that are necessary for the Request Parameter Map
	 */
	public static HashMap getMediaFormatParameters(LinkedList mediaContainerDescriptors, RightsRequestActionType requestActionType) {
		// A list with more than one entry is used as given, in its order. Only a single entry is
		// expanded against the plugin-supported containers.
		List rankedMediaContainers = mediaContainerDescriptors;

		if (mediaContainerDescriptors.size() == 1) {
			// DOWNLOAD uses downloader containers; every other action type uses player containers.
			if(requestActionType == RightsRequestActionType.DOWNLOAD) {
				rankedMediaContainers = filterContainers((MediaContainerDescriptor) mediaContainerDescriptors.get(0), LibraryManager.getInstance().getPluginManager().getSupportedMediaDownloaderContainers());
			} else  {
				rankedMediaContainers = filterContainers((MediaContainerDescriptor) mediaContainerDescriptors.get(0), LibraryManager.getInstance().getPluginManager().getSupportedPlayerContainers());
			}
		}

		HashMap<String, String> parameters = new HashMap<String, String>();

		// An empty or null result adds neither parameter.
		if (rankedMediaContainers != null && rankedMediaContainers.size() > 0) {
			StringBuilder mediaFormats = new StringBuilder();
			StringBuilder drmTypes = new StringBuilder();

			for (Iterator iterator = rankedMediaContainers.iterator(); iterator.hasNext();) {
				MediaContainerDescriptor mediaContainer = (MediaContainerDescriptor)iterator.next();

				// drmTypes being empty marks the first item. The two lists stay parallel: for
				// example, two containers give "f1,f2" and "d1,d2" at matching positions.
				if (drmTypes.length() == 0) {
					mediaFormats.append(ContentFormat.getContentFormat(mediaContainer.getMediaFormat())
							.getContentFormatString());
					drmTypes.append(mediaContainer.getDrmDescription().getServerDescription());
				} else {
					mediaFormats.append(",");
					mediaFormats.append(ContentFormat.getContentFormat(mediaContainer.getMediaFormat())
							.getContentFormatString());
					drmTypes.append(",");
					drmTypes.append(mediaContainer.getDrmDescription().getServerDescription());
				}
			}

			parameters.put("preferredMediaPkgs", mediaFormats.toString());
			parameters.put("preferredDRM", drmTypes.toString());
		}

		return parameters;
	}

	/**
	 * UNKNOWN acts as a wildcard. An UNKNOWN format with DRM X keeps every proposed container with
	 * DRM X. When both are known, the required container is returned alone without checking the
	 * proposed list. The result can be empty.
	 */
	private static List<MediaContainerDescriptor> filterContainers(MediaContainerDescriptor requiredContainer,
			List<MediaContainerDescriptor> proposedContainers) {
		List<MediaContainerDescriptor> filteredContainers = new ArrayList<MediaContainerDescriptor>();

		if (requiredContainer.getMediaFormat() == MediaFormat.UNKNOWN
				&& requiredContainer.getDrmDescription().getType() == DRMType.UNKNOWN) {
			// Both container and DRM are UNKNOWN. Accept all proposed containers
			filteredContainers.addAll(proposedContainers);
		} else if (requiredContainer.getMediaFormat() == MediaFormat.UNKNOWN) {
			// Filter using DRM types only
			for (Iterator iterator = proposedContainers.iterator(); iterator.hasNext();) {
				MediaContainerDescriptor container = (MediaContainerDescriptor) iterator.next();

				if (container.getDrmDescription().getType().equals(requiredContainer.getDrmDescription().getType())) {
					filteredContainers.add(container);
				}
			}
		} else if (requiredContainer.getDrmDescription().getType() == DRMType.UNKNOWN) {
			// Filter using container types only
			for (Iterator iterator = proposedContainers.iterator(); iterator.hasNext();) {
				MediaContainerDescriptor container = (MediaContainerDescriptor) iterator.next();

				if (container.getMediaFormat().equals(requiredContainer.getMediaFormat())) {
					filteredContainers.add(container);
				}
			}
		} else {
			// Both container and DRM are set and not UNKNOWN. Directly add the container to the filtered list
			filteredContainers.add(requiredContainer);
		}

		return Collections.unmodifiableList(filteredContainers);
	}
}

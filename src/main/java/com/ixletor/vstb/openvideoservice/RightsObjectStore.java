package com.ixletor.vstb.openvideoservice;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.database.CustomDataStore;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentNetwork;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentSource;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The RightsObjectStore is responsible to store a drm's ContentRecord in the
 * database
 * 
 * **/
final public class RightsObjectStore extends CustomDataStore {

	/**
	 * Null when there is no logged-in association; every lookup, store and removal then leaves out
	 * the UserId key.
	 */
	private final String userId;

	/**
	 * Constructor for the RightsObjectStore. It automatically gets the id of
	 * the user logged in and sets it as userId
	 * 
	 * **/
	public RightsObjectStore() {
		// The user id is read only when an association exists; otherwise the store is created with
		// a null user id.
		this((LibraryManager.getInstance().getAssociation() != null) ? LibraryManager.getInstance()
				.getAssociation().getUser().getId() : null);
	}

	/**
	 * Constructor for the RightsObjectStore but we can specify the userId
	 * 
	 * **/
	public RightsObjectStore(String userId) {
		// All rights records share the "OpenVideoService" data store and the "RightsObject" object
		// name.
		super("OpenVideoService");
		this.userId = userId;
	}

	/**
	 * This method requests for all ContentRecords from the database for a
	 * specific RightsObjectType
	 * 
	 * @param rightsObjectType
	 *            the desired rightsObjectType, cannot be null
	 * 
	 * **/
	public final List<ContentRecord> getRightsObjects(RightsObjectType rightsObjectType) {
		Validate.notNull(rightsObjectType);
		// With no content id, this returns every record of this type for the user, across all
		// contents and proxy clients.
		return queryRightsObjects(null, rightsObjectType, null);
	}

	/**
	 * This method requests for a ContentRecords from the database that match
	 * the conditions given by the parameters
	 * 
	 * @param contentId
	 *            the id given to the content record, cannot be null
	 * @param rightsObjectType
	 *            the desired rightsObjectType, cannot be null. Can be
	 *            RightsObjectType.DOWNLOAD, RightsObjectType.STREAMING,
	 *            RightsObjectType.CELLULAR
	 * **/
	public final List<ContentRecord> getRightsObjects(String contentId, RightsObjectType rightsObjectType) {
		Validate.notNull(contentId);
		Validate.notNull(rightsObjectType);
		return queryRightsObjects(contentId, rightsObjectType, null);
	}

	/**
	 * This method requests for a unique ContentRecord from the database that
	 * matches the parameters
	 * 
	 * @param contentId
	 *            the id given to the content record, cannot be null
	 * @param rightsObjectType
	 *            the desired rightsObjectType, cannot be null. Can be
	 *            RightsObjectType.DOWNLOAD, RightsObjectType.STREAMING,
	 *            RightsObjectType.CELLULAR
	 * @param proxyClient
	 *            the proxy client, cannot be null
	 *            
	 *            
	 * **/
	public final ContentRecord getRightsObject(String contentId, RightsObjectType rightsObjectType, ProxyClient proxyClient) {
		Validate.notNull(contentId);
		Validate.notNull(rightsObjectType);
		Validate.notNull(proxyClient);

		// The query filters on user, content, type and proxy client, but not on the ContentSource
		// and Network keys that storeRightsObject also writes.
		final List<ContentRecord> rightsObjects = queryRightsObjects(contentId, rightsObjectType, proxyClient);
		final ContentRecord rightsObject;
		if (rightsObjects.size() > 0) {
			// More than one match throws an IllegalArgumentException instead of picking one.
			Validate.isTrue(rightsObjects.size() == 1);
			rightsObject = rightsObjects.get(0);
		} else {
			// No match returns null rather than throwing.
			rightsObject = null;
		}
		return rightsObject;
	}

	/**
	 * This method removes a DRM from the database by specifying the content id
	 * it corresponds to
	 * 
	 * **/
	public final void removeRightsObject(String contentId) {
		Validate.notNull(contentId);

		final Map<String, String> uniqueKeys = new HashMap<String, String>();

		if (userId != null) {
			uniqueKeys.put("UserId", userId);
		}
		if (contentId != null) {
			uniqueKeys.put("ContentId", contentId);
		}

		// Only UserId and ContentId are given, so this removes the content's records of every type
		// and proxy client.
		removeObjects("RightsObject", uniqueKeys);

	}

	/**
	 * This method stores a drm into the database
	 * 
	 * @param rightsObject
	 *            the ContentRecord to store into the database
	 * @param proxyClient
	 *            the proxy client, cannot be null
	 * 
	 * **/
	public final void storeRightsObject(ContentRecord rightsObject, ProxyClient proxyClient) {
		Validate.notNull(rightsObject);
		Validate.notNull(proxyClient);

		final String jsonStr;
		try {
			// A serialisation failure is logged and rethrown unchecked, and nothing is stored.
			JSONObject json = rightsObject.toJson();
			jsonStr = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
		} catch (JSONException e) {
			CoreManager.aLog().e("Could not parse DrmRightsObject due to " + e);
			throw new RuntimeException(e);
		}

		final Map<String, String> objects = new HashMap<String, String>();

		objects.put("JsonString", jsonStr);

		final Map<String, String> uniqueKeys = new HashMap<String, String>();
		if (userId != null) {
			uniqueKeys.put("UserId", userId);
		}
		// A record with a null id is stored without a ContentId key, so contentId lookups will not
		// find it.
		final String uniqueContentId = rightsObject.getId();
		if (uniqueContentId != null) {
			uniqueKeys.put("ContentId", uniqueContentId);
		}
		final RightsObjectType rightsObjectType;
		// Download takes precedence over network. For example, a download over cellular is stored
		// as DOWNLOAD, not CELLULAR, and lookups must pass DOWNLOAD to find it.
		if (rightsObject.getSource() == ContentSource.DOWNLOAD) {
			rightsObjectType = RightsObjectType.DOWNLOAD;
		} else if (rightsObject.getNetwork() == ContentNetwork.CELLULAR) {
			rightsObjectType = RightsObjectType.CELLULAR;
		} else {
			rightsObjectType = RightsObjectType.STREAMING;
		}
		if (rightsObjectType != null) {
			uniqueKeys.put("RightsObjectType", rightsObjectType.name());
		}
		final ContentSource source = rightsObject.getSource();
		if (source != null) {
			uniqueKeys.put("ContentSource", source.name());
		}
		final ContentNetwork network = rightsObject.getNetwork();
		if (network != null) {
			uniqueKeys.put("Network", network.name());
		}
		if (proxyClient != null) {
			// Lookups through getRightsObject must pass a proxy client with the same id to match
			// this record.
			uniqueKeys.put("ProxyClient", proxyClient.getProxyClientId());
		}

		setObject("RightsObject", uniqueKeys, objects);
	}

	/**
	 * This method queries the database to return the desired objects
	 * 
	 * @param contentId
	 *            the id given to the content record, can be not null or null
	 * @param rightsObjectType
	 *            the desired rightsObjectType, can be not null or null. Can be
	 *            RightsObjectType.DOWNLOAD, RightsObjectType.STREAMING,
	 *            RightsObjectType.CELLULAR
	 * @param proxyClient
	 *            the proxy client, can be not null or null
	 * **/
	private List<ContentRecord> queryRightsObjects(String contentId, RightsObjectType rightsObjectType,
			ProxyClient proxyClient) {
		final List<ContentRecord> drmRightsObjects = new ArrayList<ContentRecord>();

		final Map<String, String> uniqueKeys = new HashMap<String, String>();
		if (userId != null) {
			uniqueKeys.put("UserId", userId);
		}
		if (contentId != null) {
			uniqueKeys.put("ContentId", contentId);
		}
		if (rightsObjectType != null) {
			uniqueKeys.put("RightsObjectType", rightsObjectType.name());
		}
		if (proxyClient != null) {
			uniqueKeys.put("ProxyClient", proxyClient.getProxyClientId());
		}

		// Rows without JSON data, or whose JSON fails to parse, are logged and skipped, so the
		// result can have fewer entries than matching rows.
		final List<Map<String, String>> queriedLists = getObjects("RightsObject", uniqueKeys);

		for (Map<String, String> queriedList : queriedLists) {
			final String jsonStr = queriedList.get("JsonString");
			if (jsonStr == null) {
				CoreManager.aLog().w("Found Entry: " + queriedList + " with not JSON Data");
				continue;
			}

			try {
				final JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
				ContentRecord rightsObject = new ContentRecord(jsonObject);
				drmRightsObjects.add(rightsObject);
			} catch (JSONException e) {
				CoreManager.aLog().w("Warning: Could not parse json string " + jsonStr + " due to " + e);
			}
		}

		// The result is never null; it is empty when nothing matches, and callers cannot modify
		// it.
		return Collections.unmodifiableList(drmRightsObjects);
	}
}

package com.ixletor.vstb.plugin.media.core;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaType;

import org.json.JSONObject;

/**
 * Default implementation of {@link com.ixletor.vstb.exposed.model.media.MediaDescription}
 *
 */
public class DefaultMediaDescription implements MediaDescription {

	/**
	 * Backing store for every getter and setter. toJSONObject hands out this same object.
	 */
	private JSONObject json;

	/**
	 * DefaultMediaDescription Constructor
	 * @param json The JSON used by this MediaDescription to store information into. If null, a new JSON object will be constructed
	 */
	public DefaultMediaDescription(JSONObject json) {
		// The caller's object is kept as is, not copied, so later edits on either side are seen by
		// both.
		this.json = json == null ? new JSONObject() : json;
	}

	/**
	 * DefaultMediaDescription Constructor from an existing MediaDescription
	 * @param description an existing media description to convert into a DefaultMediaDescription
	 */
	public DefaultMediaDescription(MediaDescription description) {
		// Starts from an empty JSON, then copies the three fields. The extended attributes object
		// is stored as given, so it stays shared with the source description.
		this();
		if (description != null) {
			this.setName(description.getName());
			this.setExtendedAttributes(description.getExtendedAttributes());
			this.setMediaType(description.getMediaType());
		}
	}

	/**
	 * Default constructor. Creates a MediaDescription with no default attributes and no name
	 */
	public DefaultMediaDescription() {
		this(new JSONObject());
	}

	@Override
	public String getName() {
		return json.optString("name", "");
	}

	@Override
	public MediaType getMediaType() {
		// A missing key yields UNKNOWN, but a stored string that is not a MediaType constant name
		// makes valueOf throw. setMediaType writes name() so its own values read back.
		return MediaType.valueOf(json.optString("contentType", MediaType.UNKNOWN.name()));
	}

	/**
	 * Sets the name of the content
	 * @param name name of the content
	 * @see MediaDescription#getName()
	 */
	public void setName(String name) {
		// A null name removes the key, so getName falls back to "". Failures are logged, never
		// thrown.
		try {
			if (name == null) {
				this.json.remove("name");
			} else {
				this.json.put("name", name);
			}
		} catch (Exception e) {
			CoreManager.aLog().w("Warning: Failed to set MediaDescription#name to " + name + " due to " + e);
		}
	}

	/**
	 * Sets the media type
	 * @param mediaType media type of the content
	 * @see MediaDescription#getMediaType()
	 */
	public void setMediaType(MediaType mediaType) {
		try {
			if (mediaType == null) {
				this.json.remove("contentType");
			} else {
				this.json.put("contentType", mediaType.name());
			}
		} catch (Exception e) {
			CoreManager.aLog().w("Warning: Failed to set MediaDescription#mediaType to " + mediaType + " due to " + e);
		}
	}

	@Override
	public JSONObject getExtendedAttributes() {
		return this.json.optJSONObject("extendedAttributes");
	}

	/**
	 * Sets the extended attributes JSONObject.
	 */
	public void setExtendedAttributes(JSONObject attributes) {
		try {
			if (attributes == null) {
				this.json.remove("extendedAttributes");
			} else {
				this.json.put("extendedAttributes", attributes);
			}
		} catch (Exception e) {
			CoreManager.aLog().w("Warning: Failed to set MediaDescription#extendedAttributes to " + attributes + " due to " + e);
		}
	}

	/**
	 * Sets an attribute inside the extended attributes object
	 * @param key key of the attribute to set
	 * @param value value to set. If null, value is ignored and key is not written to the extended attributes object
	 */
	public void setExtendedAttribute(String key, Object value) {
		// Creates and attaches the attributes object before writing, so the put lands inside json.
		// With a null value the empty object is still attached.
		JSONObject obj = getExtendedAttributes();
		if (obj == null) {
			obj = new JSONObject();
			setExtendedAttributes(obj);
		}
		if (value != null) {
			try {
				obj.put(key, value);
			} catch (Exception e) {
				CoreManager.aLog().w("Warning: Failed to set MediaDescription#extendedAttributes to " + obj + " due to " + e);
			}
		}
	}

	/**
	 * Get an attribute inside the extended attributes object
	 * @param key key of the attribute to get
	 * @return Object stored in the key, null if no extended attributes object or the key does not exist
	 */
	public Object getExtendedAttribute(String key) {
		JSONObject obj = getExtendedAttributes();
		return obj != null ? obj.opt(key) : null;
	}

	/**
	 * @return A JSONObject for this MediaDescription if it's implemented as a JSON.
	 */
	public JSONObject toJSONObject() {
		// The live backing object; changes to it change this description.
		return this.json;
	}
}

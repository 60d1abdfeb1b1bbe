/*
 * Models a playable catalog item and moves it to and from JSON. The JSONObject constructor reads
 * exactly the keys that toJSONObject writes, while fromJSON hands the server's own format to
 * CatalogJsonParser instead. Only id, type, name, description, duration, guid, context paths and
 * encodings take part in that round trip; the dates, geo restriction, seek time, viewed flag and
 * visual track info are set through setters and are never written out. The encoding list is never
 * null.
 */
package com.ixletor.vstb.openvideoservice.exposed.catalog;

import com.ixletor.vstb.openvideoservice.CatalogJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playable item of the OpenVideo catalog, with its encodings (one per delivery, network and DRM).
 */
public class ContentItem extends CatalogItem {

    /**
     * These keys are shared by the JSONObject constructor and toJSONObject, so changing one
     * changes the reader and the writer together, and JSON written with the old key is no longer
     * read.
     */
    private static final String JSON_ATTR_ID = "id";
    private static final String JSON_ATTR_TYPE = "type";
    private static final String JSON_ATTR_NAME = "name";
    private static final String JSON_ATTR_DESCRIPTION = "description";
    private static final String JSON_ATTR_CONTEXT_PATHS = "contextPaths";
    private static final String JSON_ATTR_DURATION = "duration";
    private static final String JSON_ATTR_GUID = "guid";
    private static final String JSON_ATTR_ENCODINGS = "encodings";

    private int type;
    private long expiryDate;
    private long publicationDate;
    private long contentProviderExpiryDate;
    private long availabilityDate;
    private double duration;
    private boolean geoRestricted;
    private int seekTime;
    private boolean previouslyViewedByUser;
    private String guid;
    private ContentVisualTrackInfo visualTrackInfo;
    /**
     * Never null, because setEncodings swaps null for an empty list. getEncodings returns this
     * list itself, so changes made through it alter the item.
     */
    private List<ContentEncoding> encodings = new ArrayList<ContentEncoding>();

    public ContentItem() {
    }

    public ContentItem(String id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Type is left at 0, which no ContentType holds (VOD is 3, LIVE is 4), so
     * ContentType.getContentType(0) gives UNKNOWN for such an item.
     */
    public ContentItem(String id, String contextPath) {
        this.id = id;
        addContextPath(contextPath);
    }

    /**
     * Reads an item written by {@link #toJSONObject()}; a null object gives an empty item.
     */
    public ContentItem(JSONObject json) {
        if (json != null) {
            this.id = json.optString(JSON_ATTR_ID, null);
            // With no default given, optInt gives 0 when type is missing or not a number.
            this.type = json.optInt(JSON_ATTR_TYPE);
            this.name = json.optString(JSON_ATTR_NAME, null);
            this.description = json.optString(JSON_ATTR_DESCRIPTION, null);
            // A missing or non-numeric duration reads as 0.
            this.duration = json.optDouble(JSON_ATTR_DURATION, 0);
            this.guid = json.optString(JSON_ATTR_GUID, null);
            JSONArray paths = json.optJSONArray(JSON_ATTR_CONTEXT_PATHS);
            // The null test sits in the loop condition, so a missing contextPaths array just skips
            // the loop; an entry that is not a string reaches addContextPath as null.
            for (int i = 0; paths != null && i < paths.length(); i++) {
                addContextPath(paths.optString(i, null));
            }
            JSONArray encodingArray = json.optJSONArray(JSON_ATTR_ENCODINGS);
            for (int i = 0; encodingArray != null && i < encodingArray.length(); i++) {
                // Entries that are not objects come back null from optJSONObject and are dropped,
                // so an array holding two objects and one string gives two encodings.
                JSONObject encoding = encodingArray.optJSONObject(i);
                if (encoding != null) {
                    encodings.add(new ContentEncoding(encoding));
                }
            }
        }
    }

    /**
     * Parses an item as the OpenVideo server describes it.
     */
    public static ContentItem fromJSON(JSONObject json) throws Exception {
        return CatalogJsonParser.parseContent(json);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // In org.json, put with a null value removes the key, so a null id, name, description or
        // guid is left out and reads back as null.
        json.put(JSON_ATTR_ID, id);
        json.put(JSON_ATTR_TYPE, type);
        json.put(JSON_ATTR_NAME, name);
        json.put(JSON_ATTR_DESCRIPTION, description);
        // put with a double throws JSONException for NaN or infinite values, so such a duration
        // makes the whole item fail to serialise.
        json.put(JSON_ATTR_DURATION, duration);
        json.put(JSON_ATTR_GUID, guid);
        json.put(JSON_ATTR_CONTEXT_PATHS, new JSONArray(contextPaths));
        JSONArray encodingArray = new JSONArray();
        for (ContentEncoding encoding : encodings) {
            // A JSONException from any encoding aborts the whole item.
            encodingArray.put(encoding.toJSONObject());
        }
        json.put(JSON_ATTR_ENCODINGS, encodingArray);
        return json;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int newValue) {
        type = newValue;
    }

    public List<ContentEncoding> getEncodings() {
        return encodings;
    }

    public void setEncodings(List<ContentEncoding> encodings) {
        this.encodings = encodings != null ? encodings : new ArrayList<ContentEncoding>();
    }

    /**
     * Keeps this one encoding only.
     */
    public void setEncoding(ContentEncoding encoding) {
        // A fresh list replaces the old one, so a list passed to setEncodings or taken from
        // getEncodings before this call is left unchanged.
        this.encodings = new ArrayList<ContentEncoding>();
        this.encodings.add(encoding);
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setPublicationDate(long publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setContentProviderExpiryDate(long contentProviderExpiryDate) {
        this.contentProviderExpiryDate = contentProviderExpiryDate;
    }

    public void setAvailabilityDate(long availabilityDate) {
        this.availabilityDate = availabilityDate;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setGeoRestricted(boolean geoRestricted) {
        this.geoRestricted = geoRestricted;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public void setPreviouslyViewedByUser(boolean previouslyViewedByUser) {
        this.previouslyViewedByUser = previouslyViewedByUser;
    }

    public void setVisualTrackInfo(ContentVisualTrackInfo visualTrackInfo) {
        this.visualTrackInfo = visualTrackInfo;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}

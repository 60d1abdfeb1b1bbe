/*
 * Builds CategoryItem and ContentItem objects from catalog JSON. Each public entry point creates
 * an empty item and fills the fields every item shares through parseCommonFields. Content entry
 * points then read the nested contentAttributes block through parseContentAttributes, which hands
 * the encodings array to parseEncodings and the closedCaptioning object to parseVisualTrackInfo.
 * Values read with has plus get throw when the type is wrong and fail the whole item, while opt
 * reads fall back to defaults. All methods are static and no state is kept between calls.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.content.ContentClosedCaptionTrack;
import com.ixletor.vstb.exposed.model.content.ContentSubtitleTrack;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CategoryItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentEncoding;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentVisualTrackInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The {@link CatalogJsonParser} class parses catalog JSON objects into catalog items.
 */
public final class CatalogJsonParser {

    // Category Parser ......................................................................................................

    /**
     * Parses a JSON object into a CategoryItem object.
     *
     * @param json the category JSON object
     * @return {@link CategoryItem}
     * @throws Exception if a required field can not be read
     */
    public static CategoryItem parseCategory(JSONObject json) throws Exception {
        CategoryItem categoryItem = new CategoryItem();
        // Null root contexts mean only the object's own contextPath and contextPaths entries are
        // added.
        parseCommonFields(json, categoryItem, null);

        // optBoolean gives false when the key is absent, so both flags default to off.
        categoryItem.setAutoDownload(json.optBoolean("autoDownload"));
        categoryItem.setNotification(json.optBoolean("autoNotify"));

        if(json.has("categoryAttributes")) {
            JSONObject categoryAttributes = json.getJSONObject("categoryAttributes");
            // getString throws if categoryAttributes lacks isSubscribable. JsonValues.parseBoolean
            // returns true only for "1", "true", "yes" or "y", ignoring case, so "n" or "0" give
            // false.
            categoryItem.setSubscribable(JsonValues.parseBoolean(categoryAttributes.getString("isSubscribable")));
        }

        return categoryItem;
    }

    // Content Parser .......................................................................................................

    /**
     * Parses a JSON object into a ContentItem object.
     *
     * @param json the content JSON object
     * @return {@link ContentItem}
     * @throws Exception if a required field can not be read
     */
    public static ContentItem parseContent2(JSONObject json) throws Exception {
        // Runs the same steps as the one-argument parseContent, with no fallback context paths.
        ContentItem contentItem = new ContentItem();
        parseCommonFields(json, contentItem, null);

        parseContentAttributes(json, contentItem);

        return contentItem;
    }

    /**
     * Parses a JSON object into a ContentItem object, using the given context paths
     * when the object has none of its own.
     *
     * @param json the content JSON object
     * @param rootContexts fallback context paths, may be null
     * @return {@link ContentItem}
     * @throws Exception if a required field can not be read
     */
    public static ContentItem parseContent(JSONObject json, JSONArray rootContexts) throws Exception {
        // Stays null when no fallback array is given, which makes parseCommonFields skip its
        // fallback branch.
        String[] rootContextsArr = null;
        if(rootContexts != null) {
            rootContextsArr = new String[rootContexts.length()];
            for (int i = 0; i < rootContexts.length(); i++) {
                rootContextsArr[i] = rootContexts.getString(i);
            }
        }
        ContentItem contentItem = new ContentItem();
        // The copied root contexts are used only when the object has no contextPaths array of its
        // own.
        parseCommonFields(json, contentItem, rootContextsArr);

        parseContentAttributes(json, contentItem);

        return contentItem;
    }

    /**
     * Parses a JSON object into a ContentItem object.
     *
     * @param json the content JSON object
     * @return {@link ContentItem}
     * @throws Exception if a required field can not be read
     */
    public static ContentItem parseContent(JSONObject json) throws Exception {
        ContentItem contentItem = new ContentItem();
        parseCommonFields(json, contentItem, null);

        parseContentAttributes(json, contentItem);

        return contentItem;
    }

    // Common Parsers .......................................................................................................

    /**
     * Parse the common attributes of a catalog item.
     *
     * @param json the catalog JSON object
     * @param catalogItem the item to fill
     * @param rootContexts fallback context paths, may be null
     * @throws Exception if a required field can not be read
     */
    private static void parseCommonFields(JSONObject json, CatalogItem catalogItem, String[] rootContexts) throws Exception {
        // Each key is read only when present, but a present value of the wrong type makes get
        // throw, and the whole item fails.
        if(json.has("name")) {
            catalogItem.setName(json.getString("name"));
        }

        if(json.has("description")) {
            catalogItem.setDescription(json.getString("description"));
        }

        if(json.has("iconCreatedDateTime")) {
            catalogItem.setIconCreatedDatetime(json.getLong("iconCreatedDateTime"));
        }

        if(json.has("iconURL")) {
            catalogItem.setIconUrl(json.getString("iconURL"));
        }

        if(json.has("locale")) {
            catalogItem.setLocale(json.getString("locale"));
        }

        if(json.has("groupType")) {
            catalogItem.setGroupType(json.optString("groupType"));
        }

        if(json.has("id")) {
            catalogItem.setId(json.getString("id"));
        }

        // The single contextPath is added before the array entries, so contextPath "a" with
        // contextPaths ["b","c"] adds a, b, c in that order.
        if(json.has("contextPath")) {
            catalogItem.addContextPath(json.getString("contextPath"));
        }

        if (json.has("contextPaths")) {
            JSONArray contextPaths = json.getJSONArray("contextPaths");
            for (int i = 0; i < contextPaths.length(); i++) {
                catalogItem.addContextPath(contextPaths.getString(i));
            }
        } else if(rootContexts != null) {
            for(String contextPath : rootContexts) {
                catalogItem.addContextPath(contextPath);
            }
        }

        // optJSONArray yields null when the key is missing or is not an array, so extended
        // attributes may be set to null.
        catalogItem.setExtendedAttributes(json.optJSONArray("extendedAttributes"));

        // optDouble yields NaN when score is absent, not 0.
        catalogItem.setSearchScore(json.optDouble("score"));
    }

    /**
     * Without a contentAttributes object this does nothing, and type, dates, encodings and tracks
     * keep the ContentItem defaults.
     */
    private static void parseContentAttributes(JSONObject json, ContentItem contentItem) throws Exception {
        if(json.has("contentAttributes")) {
            JSONObject contentAttributes = json.getJSONObject("contentAttributes");

            // contentTypeId is required, because getInt throws when it is missing.
            contentItem.setType(contentAttributes.getInt("contentTypeId"));
            // parseDate uses a nonzero numeric value as is. Otherwise it parses the string form
            // with TimeUtils.parseTimestamp and rethrows a ParseException as JSONException, which
            // fails the item.
            contentItem.setExpiryDate(JsonValues.parseDate(contentAttributes, "expDate"));
            contentItem.setPublicationDate(JsonValues.parseDate(contentAttributes, "pubDate"));
            // Duration is NaN when absent.
            contentItem.setDuration(contentAttributes.optDouble("duration"));
            // A missing geoRestricted defaults to "n", which parseBoolean maps to false.
            contentItem.setGeoRestricted(JsonValues.parseBoolean(contentAttributes.optString("geoRestricted", "n")));
            contentItem.setSeekTime(contentAttributes.optInt("seekTime", 0));

            contentItem.setContentProviderExpiryDate(JsonValues.parseDate(contentAttributes, "cpExpDate"));
            contentItem.setAvailabilityDate(JsonValues.parseDate(contentAttributes, "availabilityDate"));
            contentItem.setPreviouslyViewedByUser(JsonValues.parseBoolean(contentAttributes.optString("previouslyViewedByUser", "n")));

            // A missing encodings array gives an empty list, and malformed entries are dropped
            // rather than failing the item.
            contentItem.setEncodings(parseEncodings(contentAttributes.optJSONArray("encodings")));

            // optJSONObject returns null both when the key is missing and when its value is not an
            // object.
            JSONObject closedCaptioningObj = contentAttributes.optJSONObject("closedCaptioning");
            if(closedCaptioningObj != null) {
                contentItem.setVisualTrackInfo(parseVisualTrackInfo(closedCaptioningObj));
            } else if(contentAttributes.has("closedCaptioning")) {
                CoreManager.aLog().i("Could not parse closedCaptioning:" + contentAttributes.get("closedCaptioning").toString());
            }

            // optString gives an empty string when guid is absent.
            contentItem.setGuid(contentAttributes.optString("guid"));
        }
    }

    /**
     * Always returns a new list. Each entry is parsed inside its own try, so a bad entry is logged
     * and skipped while the rest are kept.
     */
    private static ArrayList<ContentEncoding> parseEncodings(JSONArray encodingArr) {
        ArrayList<ContentEncoding> results = new ArrayList<>();

        if(encodingArr != null) {
            for (int i = 0; i < encodingArr.length(); i++) {
                try {
                    JSONObject encodingObj = encodingArr.getJSONObject(i);

                    ContentEncoding encoding = new ContentEncoding();

                    // delivery is required; a missing value throws and drops this entry.
                    String delivery = encodingObj.getString("delivery");
                    // The id stays 0 for any other value. For example "STREAMING" maps to 5
                    // because the match ignores case, while "3" stays 0.
                    int deliveryId = 0;

                    // delivery may be given by name or by its numeric id
                    if("download".equalsIgnoreCase(delivery) ||
                            Integer.toString(1).equalsIgnoreCase(delivery)) {
                        deliveryId = 1;
                    } else if("streaming".equalsIgnoreCase(delivery) ||
                            Integer.toString(5).equalsIgnoreCase(delivery)) {
                        deliveryId = 5;
                    }

                    // network is also required for the entry to be kept.
                    String network = encodingObj.getString("network");

                    encoding.setDelivery(deliveryId);
                    encoding.setNetwork(network);
                    // transactionId is optional and defaults to 0.
                    encoding.setTransactionId(encodingObj.optLong("transactionId"));
                    // contentSize, contentUrl and encodingId are required; missing any one drops
                    // the entry.
                    encoding.setContentSize(encodingObj.getLong("contentSize"));
                    encoding.setContentUrl(encodingObj.getString("contentUrl"));
                    encoding.setEncodingId(encodingObj.getLong("encodingId"));
                    // NumberUtils.toInt returns 0 for text that is not an integer, so "12" gives
                    // 12 and "abc" gives 0.
                    encoding.setDrmId(NumberUtils.toInt(encodingObj.optString("drmId", "0")));
                    encoding.setDrmVersion(encodingObj.optString("drmVersion", "0"));

                    results.add(encoding);
                } catch (Exception e) {
                    CoreManager.aLog().i("Could not parse item " + i + " of json array: " + encodingArr);
                }
            }
        }

        return results;
    }


    /**
     * Accepts two layouts: a single caption format with languages at the top level, or one nested
     * object per track type keyed by its type name.
     */
    public static ContentVisualTrackInfo parseVisualTrackInfo(JSONObject json) {
        ContentVisualTrackInfo visualTrackInfo = new ContentVisualTrackInfo();
        List<ContentClosedCaptionTrack> closedCaptionTracks = new ArrayList<>();
        List<ContentSubtitleTrack> subtitleTracks = new ArrayList<>();

        // In this layout only closed caption tracks are built, typed by the top-level format, and
        // the subtitle list stays empty.
        if (json.has("languages")) {
            // single caption format with its languages at the top level
            String captionType = json.optString("format");
            closedCaptionTracks = parseClosedCaptionTracks(json.optJSONArray("languages"), captionType);
        } else {
            // one entry per track type, keyed by the type name
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                // Values that are not objects, such as a plain string, are skipped.
                JSONObject value = json.optJSONObject(key);
                if (value != null) {
                    // subtitles is checked first, so an entry holding both subtitles and languages
                    // yields only subtitle tracks. For example "webvtt":
                    // {"subtitles":{"tracks":[...]}} gives tracks of type "webvtt".
                    if (value.has("subtitles")) {
                        JSONObject subtitles = value.optJSONObject("subtitles");
                        // A missing or non-object subtitles value passes null, and
                        // parseSubtitleTracks then returns an empty list.
                        JSONArray trackArray = subtitles != null ? subtitles.optJSONArray("tracks") : null;
                        subtitleTracks.addAll(parseSubtitleTracks(trackArray, key));
                    } else if (value.has("languages")) {
                        closedCaptionTracks.addAll(parseClosedCaptionTracks(value.optJSONArray("languages"), key));
                    }
                }
            }
        }

        // Both lists are always set, possibly empty, never null.
        visualTrackInfo.setClosedCaptionTracks(closedCaptionTracks);
        visualTrackInfo.setSubtitleTracks(subtitleTracks);
        return visualTrackInfo;
    }

    /**
     * Common helper method for parsing array of Closed Caption tracks.
     */
    private static ArrayList<ContentClosedCaptionTrack> parseClosedCaptionTracks(JSONArray array, String type) {
        // Array entries that are not objects are skipped. A missing captionIndex becomes 0 and a
        // missing captionLanguage becomes an empty string.
        ArrayList<ContentClosedCaptionTrack> closedCaptionTracks = new ArrayList<>();
        if (array != null) {
            int numCaptions = array.length();
            for (int i = 0; i < numCaptions; i++) {
                JSONObject track = array.optJSONObject(i);
                if (track != null) {
                    ContentClosedCaptionTrack cc = new ContentClosedCaptionTrack();
                    int captionIndex = track.optInt("captionIndex");
                    String language = track.optString("captionLanguage");
                    cc.setType(type);
                    cc.setIndex(captionIndex);
                    cc.setLanguageCode(language);
                    closedCaptionTracks.add(cc);
                }
            }
        }

        return closedCaptionTracks;
    }


    /**
     * Common helper method for parsing array of subtitle tracks.
     */
    private static ArrayList<ContentSubtitleTrack> parseSubtitleTracks(JSONArray array, String type) {
        // Array entries that are not objects are skipped. A missing name, lang or uri becomes an
        // empty string, and a missing autoselect or forced becomes false.
        ArrayList<ContentSubtitleTrack> subtitleTracks = new ArrayList<>();
        if (array == null) {
            return subtitleTracks;
        }
        int numTracks = array.length();
        for (int i = 0; i < numTracks; i++) {
            JSONObject track = array.optJSONObject(i);
            if (track != null) {
                ContentSubtitleTrack s = new ContentSubtitleTrack();
                String name = track.optString("name");
                String language = track.optString("lang");
                boolean autoSelect = track.optBoolean("autoselect", false);
                boolean forced = track.optBoolean("forced", false);
                String uri = track.optString("uri");
                s.setType(type);
                s.setName(name);
                s.setLanguageCode(language);
                s.setAutoSelected(autoSelect);
                s.setForced(forced);
                s.setUri(uri);
                subtitleTracks.add(s);
            }
        }

        return subtitleTracks;
    }


}

/*
 * Turns response JSON into Shelf models. parseList reads each entry of a top-level data array
 * through parseItem, which fills names, images and the item list from attributes. parseDetail
 * builds one Shelf: items come from MediaJsonParser.parseItemList, paging from meta, and labels
 * and images from included. A JSONException is caught and printed, so malformed JSON gives an
 * empty or partly filled result instead of an exception.
 */
package tv.velrinia.androidbeta.util;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.PageInfo;
import tv.velrinia.androidbeta.models.Shelf;

public class ResponseParser {

    public static ArrayList<Shelf> parseList(String jsonString) {
        ArrayList<Shelf> shelves = new ArrayList<Shelf>();
        // Null or empty input, or a body without data, yields an empty list; a JSON error midway
        // keeps the shelves added before it.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject parentObject = JSONObjectInstrumentation.init(jsonString);
                if (parentObject.has("data")) {
                    JSONArray jsonArray = parentObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childObject = jsonArray.getJSONObject(i);
                        // parseItem catches its own JSONException, so a bad entry still adds a
                        // partly filled Shelf and the loop continues.
                        Shelf shelf = parseItem(childObject);
                        shelves.add(shelf);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shelves;
    }

    /**
     * The entry's id goes into the Shelf title and attributes.name into its id; the cover image
     * goes into the description and the banner into the image URL.
     */
    private static Shelf parseItem(JSONObject childObject) {
        Shelf shelf = new Shelf();
        try {
            if (childObject.has("id")) {
                shelf.setTitle(childObject.getString("id"));
            }
            if (childObject.has("attributes")) {
                JSONObject attributeObject = childObject.getJSONObject("attributes");
                if (attributeObject.has("name")) {
                    shelf.setId(attributeObject.getString("name"));
                }
                if (attributeObject.has("titles")) {
                    JSONArray mediaArray = attributeObject.getJSONArray("titles");
                    // An empty titles array leaves the Shelf's items unset rather than set to an
                    // empty list.
                    if (mediaArray != null && mediaArray.length() > 0) {
                        List<MediaItem2> mediaItems = new ArrayList<MediaItem2>();
                        for (int j = 0; j < mediaArray.length(); j++) {
                            JSONObject mediaObject = mediaArray.getJSONObject(j);
                            // setItems runs only after the loop, so a JSON error on any title
                            // leaves items unset.
                            MediaItem2 mediaItem = MediaJsonParser.parseItem(mediaObject);
                            mediaItems.add(mediaItem);
                        }
                        shelf.setItems(mediaItems);
                    }
                }
                if (attributeObject.has("images")) {
                    JSONObject imageObject = attributeObject.getJSONObject("images");
                    if (imageObject.has("cover")) {
                        shelf.setDescription(imageObject.getString("cover"));
                    }
                    if (imageObject.has("banner")) {
                        shelf.setImageUrl(imageObject.getString("banner"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shelf;
    }

    public static Shelf parseDetail(String jsonString) {
        Shelf shelf = new Shelf();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Items are set before meta and included are read, so a JSON error in those
                // sections keeps the items in place.
                ArrayList<MediaItem2> mediaItems = MediaJsonParser.parseItemList(jsonString);
                shelf.setItems(mediaItems);
                JSONObject jsonObject = JSONObjectInstrumentation.init(jsonString);
                //Parse meta
                if (jsonObject.has("meta")) {
                    JSONObject metaObject = jsonObject.getJSONObject("meta");
                    // Paging is stored through setType. Absent keys leave PageInfo's defaults;
                    // page is read as a string, while pages, size and total are ints.
                    PageInfo pageInfo = new PageInfo();
                    if (metaObject.has("page")) {
                        pageInfo.setPage(metaObject.getString("page"));
                    }
                    if (metaObject.has("pages")) {
                        pageInfo.setPages(metaObject.getInt("pages"));
                    }
                    if (metaObject.has("size")) {
                        pageInfo.setSize(metaObject.getInt("size"));
                    }
                    if (metaObject.has("total")) {
                        pageInfo.setTotal(metaObject.getInt("total"));
                    }
                    shelf.setType(pageInfo);
                }
                //Parse includes
                if (jsonObject.has("included")) {
                    // included must be an object; anything else under that key throws and leaves
                    // title, id and images unset. Its id becomes the title and label becomes the
                    // id; cover goes to the description and logo to the image URL.
                    JSONObject includesObject = jsonObject.getJSONObject("included");
                    if (includesObject.has("id")) {
                        shelf.setTitle(includesObject.getString("id"));
                    }
                    if (includesObject.has("label")) {
                        shelf.setId(includesObject.getString("label"));
                    }
                    if (includesObject.has("images")) {
                        JSONObject imageObject = includesObject.getJSONObject("images");
                        if (imageObject.has("cover")) {
                            shelf.setDescription(imageObject.getString("cover"));
                        }
                        if (imageObject.has("logo")) {
                            shelf.setImageUrl(imageObject.getString("logo"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shelf;
    }
}

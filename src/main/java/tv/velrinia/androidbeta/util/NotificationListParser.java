/*
 * Turns a notifications JSON response into Playlist objects, one per element of its data array.
 * parseNotifications walks the array and parseNotification maps each element. Playlist fields
 * carry the notification data, and MediaJsonParser.parseItem builds the attached media items.
 * Failures are printed and swallowed, so callers always get a list, which may be short or empty.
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
import tv.velrinia.androidbeta.models.Playlist;

public class NotificationListParser {

    public static ArrayList<Playlist> parseNotifications(String jsonObject) {

        // Never null: it stays empty for empty input, for a missing data key, or when the
        // top-level parse fails.
        ArrayList<Playlist> narr = new ArrayList<>();

        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                JSONObject serverResponse = JSONObjectInstrumentation.init(jsonObject);
                if (serverResponse.has("data")) {
                    JSONArray arr = serverResponse.getJSONArray("data");

                    for (int i = 0; i < arr.length(); i++) {
                        // An element that is not an object throws and ends the loop; the playlists
                        // already added are kept.
                        Playlist playlist = parseNotification(arr.getJSONObject(i));
                        narr.add(playlist);
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        return narr;
    }

    /**
     * Maps type to name, id to id, title to slug, message to description, published_at_friendly to
     * type and avatar to imageUrl; each key is optional. A JSONException stops mapping at that
     * point, and the partly filled playlist is still returned.
     */
    private static Playlist parseNotification (JSONObject obj) {

        Playlist playlist = new Playlist();
        try {
            if (obj.has("type"))
                playlist.setName(obj.getString("type"));

            if (obj.has("id"))
                playlist.setId(obj.getString("id"));

            if (obj.has("attributes")) {

                JSONObject attributes = obj.getJSONObject("attributes");
                if (attributes.has("title"))
                    playlist.setSlug(attributes.getString("title"));

                if (attributes.has("message"))
                    playlist.setDescription(attributes.getString("message"));

                if (attributes.has("published_at_friendly"))
                    playlist.setType(attributes.getString("published_at_friendly"));

                if (attributes.has("avatar")) {
                    playlist.setImageUrl(attributes.getString("avatar"));
                }

                // Only the first key present among titles, title, channel and channels is used, in
                // that order; options that hold both title and channels give one item from title.
                if (attributes.has("options")) {


                    final JSONObject optionObject = attributes.getJSONObject("options");
                    if (optionObject.has("titles")) {

                        final JSONArray itemsArray = optionObject.getJSONArray("titles");
                        // An empty array leaves the items unset rather than setting an empty list.
                        if (itemsArray != null && itemsArray.length() > 0) {

                            final List<MediaItem2> items = new ArrayList<>();
                            for (int i = 0; i < itemsArray.length(); i++) {

                                final JSONObject itemObject = itemsArray.getJSONObject(i);
                                // One bad item drops the whole items list, because setItems is
                                // never reached.
                                items.add(MediaJsonParser.parseItem(itemObject));
                            }
                            playlist.setItems(items);
                        }


                    }
                    else if (optionObject.has("title")) {

                        // title holds a single object, which is wrapped here in a one-item list.
                        final JSONObject itemObject = optionObject.getJSONObject("title");
                        List<MediaItem2> items = new ArrayList<>();
                        items.add(MediaJsonParser.parseItem(itemObject));
                        playlist.setItems(items);
                    }
                    else if (optionObject.has("channel")) {

                        final JSONArray itemsArray = optionObject.getJSONArray("channel");
                        if (itemsArray != null && itemsArray.length() > 0) {

                            final List<MediaItem2> items = new ArrayList<>();
                            for (int i = 0; i < itemsArray.length(); i++) {

                                final JSONObject itemObject = itemsArray.getJSONObject(i);
                                items.add(MediaJsonParser.parseItem(itemObject));
                            }
                            playlist.setItems(items);
                        }
                    }
                    else if (optionObject.has("channels")) {

                        final JSONArray itemsArray = optionObject.getJSONArray("channels");
                        if (itemsArray != null && itemsArray.length() > 0) {

                            final List<MediaItem2> items = new ArrayList<>();
                            for (int i = 0; i < itemsArray.length(); i++) {

                                final JSONObject itemObject = itemsArray.getJSONObject(i);
                                items.add(MediaJsonParser.parseItem(itemObject));
                            }
                            playlist.setItems(items);
                        }
                    }

                }
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }

        return playlist;
    }

}

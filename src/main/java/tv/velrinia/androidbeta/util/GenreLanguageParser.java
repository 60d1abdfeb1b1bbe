/*
 * Parses a filter-options JSON response into the static FilterOptions.genres and
 * FilterOptions.languages lists that other code reads. Each list is cleared and refilled only when
 * its key is present, so an absent key keeps the earlier contents. Empty or null input changes
 * nothing. A JSONException is printed and ends parsing.
 */
package tv.velrinia.androidbeta.util;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.models.FilterOptions;

public class GenreLanguageParser {

    public static void parseGenresAndLanguages(String jsonObject) {
        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                JSONObject serverResponse = JSONObjectInstrumentation.init(jsonObject);

                if (serverResponse.has("tags")) {
                }

                if (serverResponse.has("genres")) {
                    JSONArray genresArr = serverResponse.getJSONArray("genres");
                    // Cleared before the loop, so a JSONException at item k, such as a missing id,
                    // label or tag, leaves only items 0 to k-1, and the error is only printed.
                    FilterOptions.genres.clear();
                    for (int i = 0; i < genresArr.length(); i++) {
                        JSONObject genreObj = genresArr.getJSONObject(i);
                        FilterOptions genre = new FilterOptions();
                        genre.setId(genreObj.getString("id"));
                        genre.setLabel(genreObj.getString("label"));
                        genre.setTag(genreObj.getString("tag"));
                        FilterOptions.genres.add(genre);
                    }
                }

                if (serverResponse.has("languages")) {
                    JSONObject langsObj = serverResponse.getJSONObject("languages");
                    // languages is an object that maps tag to label, so {"en":"English"} becomes
                    // tag en with label English; the values must be strings for the cast, and the
                    // order is whatever keys() yields.
                    Iterator<String> it = langsObj.keys();
                    FilterOptions.languages.clear();
                    while (it.hasNext()) {
                        FilterOptions language = new FilterOptions();
                        String tag = it.next();
                        language.setTag(tag);
                        language.setLabel((String) langsObj.get(tag));
                        FilterOptions.languages.add(language);
                    }
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

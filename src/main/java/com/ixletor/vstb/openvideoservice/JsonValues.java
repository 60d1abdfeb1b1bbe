package com.ixletor.vstb.openvideoservice;

import java.text.ParseException;

import com.ixletor.vstb.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link JsonValues} class reads boolean and date values from JSON.
 */
public final class JsonValues {

    /**
     * The check is case-insensitive, and only "1", "true", "yes" and "y" count as true. Null, "n",
     * "0" and anything else are false.
     */
    public static boolean parseBoolean(String value) {
        return (value != null &&
                ("1".equalsIgnoreCase(value) ||
                        "true".equalsIgnoreCase(value) ||
                        "yes".equalsIgnoreCase(value) ||
                        "y".equalsIgnoreCase(value)));
    }

    public static long parseDate(JSONObject json, String key) throws JSONException {
        // optLong also reads numeric strings. A stored value of exactly 0 is treated the same as a
        // missing one and falls through to string parsing.
        long value = json.optLong(key, 0); // get as a timestamp value.

        if(value == 0) {
            // if there is no timestamp value, get it as a string.
            try {
                value = TimeUtils.parseTimestamp(json.optString(key));
            } catch (ParseException e) {
                // A bad date string surfaces as the same JSONException type as other JSON read
                // errors.
                throw new JSONException("Error getting date from " + json + " for key " + key + ": " + e.getMessage());
            }
        }

        return value;
    }

}

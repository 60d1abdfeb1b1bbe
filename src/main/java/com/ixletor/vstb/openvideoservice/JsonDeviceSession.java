/*
 * Presents a login or session JSON object as a DeviceSession by reading each value from the stored
 * JSON on every call. Because nothing is copied, changes made through getJson show in later getter
 * results. Missing keys give null, false, 0 or an empty list. The plugin configuration getters
 * build a new JSONObject on each call.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDeviceSession implements DeviceSession {

    /**
     * Held by reference and read on each getter call.
     */
    private final JSONObject json;
    private final long createdAt;

    public JsonDeviceSession(final JSONObject json) {
        // Wall-clock milliseconds at construction, returned by getTimestamp; it is not taken from
        // the JSON.
        this.createdAt = System.currentTimeMillis();
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getChallengeScript() {
        // Returns null, not an empty string, when the key is absent.
        return json.optString("challengeScript", null);
    }

    public String getQuickplayId() {
        return json.optString("quickplayId", null);
    }

    public boolean isSubscribed() {
        return json.optBoolean("subscribed", false);
    }

    public String getSessionId() {
        return json.optString("sessionId", null);
    }

    public String getMak() {
        return json.optString("mak", null);
    }

    public String getPet() {
        // The key is upper-case PET.
        return json.optString("PET", null);
    }

    public List<String> getAllowedRoamingCountries() {
        // Absent arrays give an immutable empty list. Unreadable and empty entries are dropped.
        return parseStringList(json.optJSONArray("allowedRoamingCountries"));
    }

    public List<String> getBlacklistedRoamingCountries() {
        return parseStringList(json.optJSONArray("blacklistedRoamingCountries"));
    }

    public long getAppExpiryDateTime() {
        // appExpiryDateTime wins when nonzero; otherwise applicationExpiryDate is used. For
        // example {applicationExpiryDate: 500} gives 500, and neither key gives 0.
        final long newApplicationExpiryDate = json.optLong("appExpiryDateTime", 0);
        if (newApplicationExpiryDate == 0) {
            return json.optLong("applicationExpiryDate", 0);
        }
        else {
            return newApplicationExpiryDate;
        }
    }

    public String getAppReportingAuthToken() {
        return json.optString("appReportingAuthToken", null);
    }

    public String getAppReportingUrl() {
        return json.optString("appReportingURL", null);
    }

    public String getHeartbeatUrl() {
        return json.optString("heartbeatURL", null);
    }

    public long getHeartbeatFreqMs() {
        return json.optLong("heartbeatFreqMS", 0);
    }

    @Override
    public long getTimestamp() {
        return createdAt;
    }

    @Override
    public JSONObject getImageResizerConfiguration() {
        final JSONObject config = new JSONObject();
        try {
            final boolean isEnabled = json.optBoolean("usesImageResizer", false);
            // In org.json a put with a null value removes the key, so imageResizerToken is left
            // out when no secret is present.
            config.put("imageResizerEnabled", isEnabled);
            config.put("imageResizerToken", json.optString("imageResizerSharedSecret", null));
        } catch (final JSONException e) {
            CoreManager.aLog().w("Unable to prepare reporting plugin config due to error: %s", e);
        }
        return config;
    }

    @Override
    public String getDeviceSessionId() {
        // Reads the same quickplayId key as getQuickplayId.
        return json.optString("quickplayId", null);
    }

    @Override
    public JSONObject getDRMAttributes() {
        // Returns the stored object itself when present, otherwise a new empty one.
        JSONObject drmAttributes = json.optJSONObject("drmAttributes");
        if(drmAttributes == null) {
            drmAttributes = new JSONObject();
        }
        return drmAttributes;
    }

    @Override
    public JSONObject getExtendedAttributes() {
        JSONObject extendedAttributes = new JSONObject();
        try {
            // Follows payload[0].extendedAttributes. A missing step throws JSONException, which is
            // logged, and an empty object is returned.
            extendedAttributes.put("extendedAttributes", json.getJSONArray("payload").getJSONObject(0).getJSONArray("extendedAttributes"));
        } catch (JSONException e) {
            CoreManager.aLog().w("Encountered error attempting to parse extended attributes. " + e.toString());
        }

        return extendedAttributes;
    }

    @Override
    public JSONObject getEventReportingConfiguration() {
        final JSONObject config = new JSONObject();
        try {
            // As with the image resizer config, a missing value leaves its key out.
            config.put("authToken", json.optString("appReportingAuthToken", null));
            config.put("serverUrl", json.optString("appReportingURL", null));
        } catch (final JSONException e) {
            CoreManager.aLog().w("Unable to prepare reporting plugin config due to error: %s", e);
        }
        return config;
    }

    private static List<String> parseStringList(final JSONArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        final List<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                final String item = array.getString(i);
                if (item != null && !item.isEmpty()) {
                    result.add(item);
                }
            } catch (JSONException e) {
                // Ignore items that can not be read.
            }
        }
        return result;
    }
}

/*
 * Typed accessors over one key-value store named "OpenVideoService", holding session data, server
 * settings and user history for the plugin. Every instance opens the store under the same name,
 * which is why other classes create a new OpenVideoSettings per call. Optional reads return null,
 * false or 0L when a key is absent. Lists go in and out as JSON arrays, and the last device
 * session as a JSON object.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.exposed.database.CustomDataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OpenVideoSettings {
    
    private static final String QUICKPLAY_ID = "KEY_QUICKPLAY_ID";
    private static final String FORCED_LOGIN_REQUIRED = "KEY_FORCED_LOGIN_REQUIRED";
    private static final String SUBSCRIBED = "KEY_SUBSCRIBED";
    private static final String SESSION_ID = "KEY_SESSION_ID";
    private static final String MAK = "KEY_MAK";
    private static final String RIGHTS_TOKEN = "KEY_RIGHTS_TOKEN";
    private static final String LATEST_RIGHTS_OBJECT = "KEY_LATEST_RIGHTS_OBJECT";
    private static final String OV_SERVER_TIME = "KEY_SERVER_TIME";

    private static final String ALLOWED_COUNTRY_CODES = "KEY_ALLOWED_COUNTRY_CODES";
    private static final String RESTRICTED_COUNTRY_CODES = "KEY_RESTRICTED_COUNTRY_CODES";

    private static final String PREVIOUS_STATE_BEFORE_DESTROY = "KEY_PREVIOUS_STATE_BEFORE_DESTROY";
    private static final String KEY_OV_SERVER_URL = "KEY_OV_SERVER_URL";

    private static final String EVENT_REPORTING_SERVER_URL ="KEY_EVENT_REPORTING_SERVER_URL";
    private static final String EVENT_REPORTING_AUTHTOKEN = "KEY_EVENT_REPORTING_AUTHTOKEN";
    private static final String USES_IMAGE_RESIZER = "KEY_USES_IMAGE_RESIZER";
    private static final String IMAGE_RESIZER_SHARED_SECRET = "KEY_IMAGE_RESIZER_SHARED_SECRET";
    private static final String PLAYER_HEARTBEAT_URL = "KEY_PLAYER_HEARTBEAT_URL";
    private static final String PLAYER_HEARTBEAT_INTERVAL_IN_SECOND = "KEY_PLAYER_HEARTBEAT_INTERVAL";

    private static final String PREVIOUS_LOGGED_IN_USERS = "KEY_PREVIOUS_LOGGED_IN_USERS";
    
    private static final String LAST_DEVICE_SESSION = "KEY_LAST_DEVICE_SESSION";

    /**
     * Bound to the single store name in the constructor and used by every accessor.
     */
    private final CustomDataStore dataStore;

    public OpenVideoSettings() {
        dataStore = new CustomDataStore("OpenVideoService");
    }

    /**
     * Unlike the other string getters, this uses the non-optional read with no fallback value.
     */
    public String getQuickplayId() {
        return dataStore.getStringProperty(QUICKPLAY_ID);
    }

    public void setQuickplayId(String quickplayId) {
        dataStore.setStringProperty(QUICKPLAY_ID, quickplayId);
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public boolean isForcedLoginRequired() {
        return dataStore.optBooleanProperty(FORCED_LOGIN_REQUIRED, false);
    }

    public void setForcedLoginRequired(boolean isForcedLoginRequired) {
        dataStore.setBooleanProperty(FORCED_LOGIN_REQUIRED, isForcedLoginRequired);
    }

    public void setSubscribed(Boolean isSubscribed) {
        dataStore.setBooleanProperty(SUBSCRIBED, isSubscribed);
    }

    public void setSessionId(String sessionId) {
        dataStore.setStringProperty(SESSION_ID, sessionId);
    }

    public void setMak(String mak) {
        dataStore.setStringProperty(MAK, mak);
    }

    /**
     * Null when no MAK is stored; resolveSessionToken treats that as the end of its fallback
     * chain.
     */
    public String getMak() {
        return dataStore.optStringProperty(MAK, null);
    }

    public void setRightsToken(String rightsToken) {
        dataStore.setStringProperty(RIGHTS_TOKEN, rightsToken);
    }

    public String getRightsToken() {
        return dataStore.optStringProperty(RIGHTS_TOKEN, null);
    }

    public void setLatestRightsObject(String rightsObject) {
        dataStore.setStringProperty(LATEST_RIGHTS_OBJECT, rightsObject);
    }

    public String getLatestRightsObject() {
        return dataStore.optStringProperty(LATEST_RIGHTS_OBJECT, null);
    }

    /**
     * Returns 0L rather than null when no server time is stored; no setter for this key exists in
     * this class.
     */
    public Long getServerTime() {
        return dataStore.optLongProperty(OV_SERVER_TIME, 0L);
    }

    /**
     * The list must be non-null, because its iterator is taken directly. Entries are copied in
     * order with duplicates kept, and the stored array replaces any earlier one.
     */
    public void setAllowedCountryCodes(List<String> countryCodes) {
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = null;
        for (iterator = countryCodes.iterator(); iterator.hasNext();) {
            String countryCode = iterator.next();
            jsonArray.put(countryCode);
        }
        dataStore.setJSONArray(ALLOWED_COUNTRY_CODES, jsonArray);
    }

    /**
     * Same conversion as the allowed list, written under a separate key, so both lists can hold
     * the same code at once.
     */
    public void setRestrictedCountryCodes(List<String> countryCodes) {
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = null;
        for (iterator = countryCodes.iterator(); iterator.hasNext();) {
            String countryCode = iterator.next();
            jsonArray.put(countryCode);
        }
        dataStore.setJSONArray(RESTRICTED_COUNTRY_CODES, jsonArray);
    }

    public void setPreviousStateBeforeDestroy(String previousState) {
        dataStore.setStringProperty(PREVIOUS_STATE_BEFORE_DESTROY, previousState);
    }

    public String getPreviousStateBeforeDestroy() {
        return dataStore.optStringProperty(PREVIOUS_STATE_BEFORE_DESTROY, null);
    }

    public void setOvServerUrl(String ovServerUrl) {
        dataStore.setStringProperty(KEY_OV_SERVER_URL, ovServerUrl);
    }

    public String getOvServerUrl() {
        return  dataStore.optStringProperty(KEY_OV_SERVER_URL, null);
    }

    public void setEventReportingServerUrl(String url) {
        dataStore.setStringProperty(EVENT_REPORTING_SERVER_URL, url);
    }

    public void setEventReportingAuthToken(String authToken) {
        dataStore.setStringProperty(EVENT_REPORTING_AUTHTOKEN, authToken);
    }

    public void setUsesImageResizer(Boolean usesImageResizer) {
        dataStore.setBooleanProperty(USES_IMAGE_RESIZER, usesImageResizer);
    }

    public void setImageResizerSharedSecret(String sharedSecret) {
        dataStore.setStringProperty(IMAGE_RESIZER_SHARED_SECRET, sharedSecret);
    }

    public void setPlayerHeartbeatUrl(String playerHeartbeatUrl) {
        dataStore.setStringProperty(PLAYER_HEARTBEAT_URL, playerHeartbeatUrl);
    }

    public void setPlayerHeartbeatInterval(Long playerHeartbeatIntervalInSecond) {
        dataStore.setLongProperty(PLAYER_HEARTBEAT_INTERVAL_IN_SECOND, playerHeartbeatIntervalInSecond);
    }

    /**
     * An absent key reads as an empty array, so the result is never null. Entries come back in
     * stored order as strings.
     */
    public ArrayList<String> getPreviousLoggedInUsers() {
        JSONArray previousLoggedInUsersJsonArray = dataStore.optJSONArray(PREVIOUS_LOGGED_IN_USERS, new JSONArray());
        ArrayList<String> previousLoggedInUsers = new ArrayList<>();
        for (int i=0; i<previousLoggedInUsersJsonArray.length(); i++) {
            String subscriberId = previousLoggedInUsersJsonArray.optString(i);
            if(subscriberId!=null) {
                previousLoggedInUsers.add(subscriberId);
            }
        }
        return  previousLoggedInUsers;
    }

    /**
     * Replaces the whole stored list rather than appending; to add a user, read the list, change
     * it and write it back.
     */
    public void setPreviousLoggedInUsers(List<String> previousLoggedInUsers) {
        JSONArray previousLoggedInUsersJsonArray = new JSONArray();
        for (String previousLoggedInUser: previousLoggedInUsers) {
            previousLoggedInUsersJsonArray.put(previousLoggedInUser);
        }
        dataStore.setJSONArray(PREVIOUS_LOGGED_IN_USERS, previousLoggedInUsersJsonArray);
    }
    
    /**
     * Returns null when nothing is stored; otherwise a new wrapper is built around the stored JSON
     * object on each call.
     */
    public JsonDeviceSession getLastDeviceSession() {
    	JSONObject jsonObj = dataStore.optJSONObject(LAST_DEVICE_SESSION, null);
    	if(jsonObj!=null) {
    		return new JsonDeviceSession(jsonObj);
    	}
    	return null;
    }
    
    /**
     * The session must be non-null, because its JSON is read before storing.
     */
    public void setLastDeviceSession(JsonDeviceSession session) {
    	dataStore.setJSONObject(LAST_DEVICE_SESSION, session.getJson());
    }

    /**
     * Purges the whole store, including the MAK, unlike OpenVideoSessionManager.clearSessionData,
     * which resets only three keys.
     */
    public void clear() {
        dataStore.purge();
    }
}

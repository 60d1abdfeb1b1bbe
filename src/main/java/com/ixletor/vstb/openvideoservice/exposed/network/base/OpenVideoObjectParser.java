/*
 * Wraps a server JSON reply and reads its standard envelope fields: status, messages, API version,
 * system time and payload. The constructors parse the text once into a JSON object that every
 * getter reads, so text that is not a JSON object fails at construction with JSONException. The
 * static checks let callers test text beforehand: one accepts any object or array, the other needs
 * an object with a non-zero systemTime. getServerErrorInfo turns a non-success status into an
 * error info that carries the raw reply.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.base;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.model.OpenVideoBasicParser;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVideoObjectParser extends OpenVideoBasicParser {

    private final String mJsonString;
    private final JSONObject mJSONObject;

    private int mActionId;

    /**
     * Counts as valid only if the text parses as an object whose systemTime is present and
     * non-zero. A missing systemTime defaults to 0 and fails, and a parse error is logged and
     * returns false.
     */
    public static boolean isValidJsonResponse(String jsonResponse) {
        boolean isValidJsonString = false;
        try {
            JSONObject object = JSONObjectInstrumentation.init(jsonResponse);
            long serverTime = object.optLong("systemTime", 0);
            isValidJsonString = (serverTime != 0);
        } catch (JSONException e) {
            CoreManager.aLog().w("Invalid JSON Response for: " + jsonResponse + " due to " + e);
        }
        return isValidJsonString;
    }

    /**
     * Tries an object first and falls back to an array, so "[1,2]" passes while plain text fails
     * both parses and returns false.
     */
    public static boolean isValidJsonObjectString(String objectString) {
        boolean isValid = true;

        try {
            JSONObjectInstrumentation.init(objectString);
        } catch (JSONException ex) {
            try {
                JSONArrayInstrumentation.init(objectString);
            } catch (JSONException ex1) {
                isValid = false;
            }
        }

        return isValid;
    }

    public OpenVideoObjectParser(String jsonString) throws JSONException {
        super(jsonString);
        mJsonString = jsonString;
        mJSONObject = new JSONObject(jsonString);
    }

    /**
     * Records the id of the action that produced this reply; the one-argument constructor leaves
     * it at 0.
     */
    public OpenVideoObjectParser(String jsonString, int actionId) throws JSONException {
        this(jsonString);

        mActionId = actionId;
    }

    public String getJsonString() {
        return mJsonString;
    }

    /**
     * A missing status reads as the failure code, so a reply without one is treated as an error.
     */
    public int getStatus() {
        return mJSONObject.optInt("status", OpenVideoServerResponseCode.QPOV_RESPONSE_FAILURE.getValue());
    }

    public String getMessage() {
        return mJSONObject.optString("msg", null);
    }

    @Override
    public OpenVideoServerErrorInfo getServerErrorInfo() {
        // Returns null on success. Otherwise the description falls back from errorMessage to msg
        // to generated text. For example, status 500 with neither field gives "Unexpected server
        // error with code: 500".
        OpenVideoServerErrorInfo errorInfo = null;

        int statusCode = getStatus();
        if (statusCode != OpenVideoServerResponseCode.QPOV_RESPONSE_SUCCESS.getValue()) {
            String errorMessage = mJSONObject.optString("errorMessage", null);
            if(StringUtils.isEmpty(errorMessage)){
                errorMessage = mJSONObject.optString("msg");
                if(StringUtils.isEmpty(errorMessage)){
                    errorMessage = "Unexpected server error with code: " + statusCode;
                }
            }
            String userErrorMessage = mJSONObject.optString("userErrorMessage", null);

            errorInfo = new OpenVideoServerErrorInfo.Builder(OpenVideoServerResponseCode.getOVResponseCode(statusCode))
                    .setErrorDescription(errorMessage)
                    .setUserErrorDescription(userErrorMessage)
                    .setResponse(mJsonString)
                    .build();
        }

        return errorInfo;
    }

    public int getApiVersion() {
        return mJSONObject.optInt("apiVersion", 0);
    }

    /**
     * Defaults to 0 when absent, which is the same value isValidJsonResponse rejects.
     */
    public long getServerTime() {
        return mJSONObject.optLong("systemTime");
    }

    /**
     * A missing or non-array payload is caught and yields an empty array rather than null.
     */
    public JSONArray getPayload() {
        JSONArray array = new JSONArray();

        try {
            array = mJSONObject.getJSONArray("payload");
        } catch (Exception e) {
        }

        return array;
    }

    /**
     * Only a payload of exactly one element gives an object. An empty payload, one with two
     * entries, or a single non-object element gives null.
     */
    public JSONObject getPayloadJsonObject() {
        JSONArray array = getPayload();
      return array != null && array.length() == 1 ? array.optJSONObject(0) : null;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public String getOptString(String key){
        String ret = null;

        if (mJSONObject == null) {
            CoreManager.aLog().e("Unexpected null JSON object");
        } else {
            ret = mJSONObject.optString(key, null);
        }

        return ret;
    }
}

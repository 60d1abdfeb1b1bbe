package com.ixletor.vstb.openvideoservice;

import org.json.JSONObject;

/**
 * JSON data object built from a successful token validation response.
 */
public final class TokenValidationInfo extends JsonDataObject {

    /**
     * Timestamp and wrapped data are resolved from the JSON by JsonDataObject.
     */
    public TokenValidationInfo(JSONObject dataJsonObj) {
        super(dataJsonObj);
    }

}

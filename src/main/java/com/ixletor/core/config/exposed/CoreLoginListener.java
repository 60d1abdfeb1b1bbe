/*
 * Receives a login's outcome: the version response, or an ErrorInfo on failure.
 */
package com.ixletor.core.config.exposed;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import org.json.JSONObject;

public interface CoreLoginListener {
    void onLoggedIn(JSONObject versionResponse);
    void onLoginError(ErrorInfo error);
}

/*
 * Callback interface for core lifecycle events: initialization result, shutdown, login reply,
 * new-version notices and migration start and end.
 */
package com.ixletor.core.config.exposed;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import org.json.JSONObject;

public interface CoreListener {
    void onCoreInitialized();

    @Deprecated
    void onLoggedIn(JSONObject versionReply);

    void onCoreShutdown();

    void onCoreInitializeFailed(ErrorInfo error);

    void onNewVersionAvailable(boolean required, String message, String url);

    void onCoreMigrationStarted();

    void onCoreMigrationFinished();
}

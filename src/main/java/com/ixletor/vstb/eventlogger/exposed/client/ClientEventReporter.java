/*
 * Declares the client-facing reporting contract for page views, errors, user login, logout and
 * purchase, searches and app state changes. Every event kind has a short form and a form that also
 * takes a ReverseGeoLocation and a JSONObject of context metadata. Error events have two further
 * forms: one takes a core ErrorInfo, and one takes context metadata as a String.
 */
package com.ixletor.vstb.eventlogger.exposed.client;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientAppStateParam;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientContentParam;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.EventErrorParam;
import com.ixletor.vstb.eventlogger.hidden.events.base.AppStateBaseEvent;

import org.json.JSONObject;

public interface ClientEventReporter {
    /**
     * Takes the page name as a plain String and its content details as a ClientContentParam.
     */
    public void logPageViewEvent(String pageName, ClientContentParam contentParam);
    public void logPageViewEvent(String pageName, ClientContentParam contentParam, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);

    /**
     * Expects a prebuilt EventErrorParam, which comes from EventErrorParam.Builder.
     */
    public void logErrorEvent(EventErrorParam errorParam);
    public void logErrorEvent(EventErrorParam errorParam, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);
    /**
     * Takes context metadata as a String in second place and a separate JSONObject last. The
     * argument order differs from the three-argument form above, so callers must not swap them.
     */
    public void logErrorEvent(EventErrorParam errorParam, String contextMetadata, ReverseGeoLocation reverseGeoLocation, JSONObject replaceThisWithJSON);
    /**
     * Accepts the core ErrorInfo directly; EventErrorParam.Builder(ErrorInfo) maps the same type
     * into an EventErrorParam.
     */
    public void logErrorEvent(ErrorInfo errorInfo);

    /**
     * Login takes both a UserActionType and a UserActionStatus, while logout below takes only the
     * type.
     */
    public void logUserLoginEvent(ClientAppStateParam.UserActionType userActionType, ClientAppStateParam.UserActionStatus userActionStatus);
    public void logUserLoginEvent(ClientAppStateParam.UserActionType userActionType, ClientAppStateParam.UserActionStatus userActionStatus, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);

    public void logUserLogoutEvent(ClientAppStateParam.UserActionType userActionType);
    public void logUserLogoutEvent(ClientAppStateParam.UserActionType userActionType, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);

    /**
     * Every purchase field, the amount included, is a String, so number and currency formatting is
     * left to the caller.
     */
    public void logUserPurchaseEvent(String orderType, String contentID, String purchaseAmount, String currencyCode);
    public void logUserPurchaseEvent(String orderType, String contentID, String purchaseAmount, String currencyCode, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);

    public void logSearchEvent(String searchKeywords);
    public void logSearchEvent(String searchKeywords, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);

    /**
     * Takes an AppStateBaseEvent already built by the caller, not separate fields.
     */
    public void logAppStateChangeEvent(AppStateBaseEvent appStateEvent);
    public void logAppStateChangeEvent(AppStateBaseEvent appStateEvent, ReverseGeoLocation reverseGeoLocation, JSONObject contextMetadata);
}

/*
 * Builds client analytics events from plain arguments and hands each one to the shared
 * EventLoggerManager for asynchronous logging. Each public method either fills a fresh event with
 * new param objects or is a shorter overload that forwards with null location and custom data.
 * Every path ends in logEventWithExtraData, the only place that touches the manager, so location
 * and custom data handling live in one spot. The class has no fields, so it keeps no state of its
 * own between calls.
 */
package com.ixletor.vstb.eventlogger.hidden.client;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.exposed.client.ClientEventReporter;
import com.ixletor.vstb.eventlogger.exposed.client.events.ErrorEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.PageViewEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.SearchEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.UserLoginEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.UserLogoutEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.UserPurchaseEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientAppStateParam;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientContentParam;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientPurchaseParam;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.EventErrorParam;
import com.ixletor.vstb.eventlogger.hidden.events.base.AppStateBaseEvent;

import org.json.JSONObject;

public class DefaultClientEventReporter implements ClientEventReporter
{

    @Override
    public void logSearchEvent(String searchTerm) {
        // Forwards with no location and no custom data; the event still has its custom data set to
        // null later in logEventWithExtraData.
        logSearchEvent(searchTerm, null, null);
    }

    @Override
    public void logSearchEvent(String searchTerm, ReverseGeoLocation location, JSONObject customData) {
        SearchEvent searchEvent = new SearchEvent();

        // A new app state object is made for each event, so values set for one event never carry
        // into another; only the search term is filled in.
        ClientAppStateParam appState = new ClientAppStateParam();
        appState.setSearchTerm(searchTerm);

        searchEvent.setClientAppState(appState);

        logEventWithExtraData(searchEvent, location, customData);
    }

    @Override
    public void logPageViewEvent(String screenName, ClientContentParam contentDetails) {
        logPageViewEvent(screenName, contentDetails, null, null);
    }

    @Override
    public void logPageViewEvent(String screenName, ClientContentParam contentDetails, ReverseGeoLocation location,
            JSONObject customData) {
        PageViewEvent pageView = new PageViewEvent();

        ClientAppStateParam clientAppState = new ClientAppStateParam();
        clientAppState.setPage(screenName);

        pageView.setClientAppState(clientAppState);
        // contentDetails is attached as given, with no null check.
        pageView.setClientContent(contentDetails);

        logEventWithExtraData(pageView, location, customData);
    }

    @Override
    public void logUserLoginEvent(ClientAppStateParam.UserActionType loginMode,
            ClientAppStateParam.UserActionStatus loginStatus) {
        logUserLoginEvent(loginMode, loginStatus, null, null);
    }

    @Override
    public void logUserLoginEvent(ClientAppStateParam.UserActionType loginMode,
            ClientAppStateParam.UserActionStatus loginStatus, ReverseGeoLocation location,
            JSONObject customData) {

        UserLoginEvent loginEvent = new UserLoginEvent();

        ClientAppStateParam appState = new ClientAppStateParam();

        // Login and logout both record their trigger in the same loginLogoutTrigger field; the
        // event type tells them apart, and only login also carries a result.
        appState.setLoginLogoutTrigger(loginMode);
        appState.setLoginResult(loginStatus);

        loginEvent.setClientAppState(appState);

        logEventWithExtraData(loginEvent, location, customData);
    }

    @Override
    public void logUserLogoutEvent(ClientAppStateParam.UserActionType logoutMode) {
        logUserLogoutEvent(logoutMode, null, null);
    }

    @Override
    public void logUserLogoutEvent(ClientAppStateParam.UserActionType logoutMode, ReverseGeoLocation location,
            JSONObject customData) {
        UserLogoutEvent logoutEvent = new UserLogoutEvent();

        ClientAppStateParam appState = new ClientAppStateParam();

        appState.setLoginLogoutTrigger(logoutMode);

        logoutEvent.setClientAppState(appState);

        logEventWithExtraData(logoutEvent, location, customData);
    }

    @Override
    public void logUserPurchaseEvent(String contentID, String purchasePrice, String purchaseSource,
            String transactionID) {
        logUserPurchaseEvent(contentID, purchasePrice, purchaseSource, transactionID, null, null);
    }

    @Override
    public void logUserPurchaseEvent(String contentID, String purchasePrice, String purchaseSource,
            String transactionID, ReverseGeoLocation location, JSONObject customData) {

        // Stays 0 when the price is null or not a valid float, so a bad price string still yields
        // a purchase event instead of an exception: "4.99" becomes 4.99f, while "4,99" or "free"
        // throw NumberFormatException and leave 0f.
        float purchasePriceFloat = 0f;

        if (purchasePrice != null) {
            try {
                purchasePriceFloat = Float.parseFloat(purchasePrice);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }

        // For purchases the content param carries only the content id.
        ClientContentParam contentDetails = new ClientContentParam();
        contentDetails.setContentId(contentID);

        UserPurchaseEvent purchaseEvent = new UserPurchaseEvent();

        ClientPurchaseParam clientPurchaseInfo = new ClientPurchaseParam();
        clientPurchaseInfo.setPurchasePrice(purchasePriceFloat);
        clientPurchaseInfo.setPurchaseSource(purchaseSource);
        clientPurchaseInfo.setTransactionID(transactionID);

        purchaseEvent.setClientPurchaseInfo(clientPurchaseInfo);
        purchaseEvent.setClientContent(contentDetails);

        logEventWithExtraData(purchaseEvent, location, customData);
    }

    @Override
    public void logErrorEvent(EventErrorParam errorInfo) {
        logErrorEvent(errorInfo, null, null, null);
    }

    @Override
    public void logErrorEvent(ErrorInfo coreError) {
        // Converts the core error through the builder, then goes through the single-argument
        // overload, which ends in the four-argument form with screen name, location and custom
        // data all null.
        EventErrorParam errorParam = new EventErrorParam.Builder(coreError).build();
        logErrorEvent(errorParam);
    }

    @Override
    public void logErrorEvent(EventErrorParam errorInfo, ReverseGeoLocation location, JSONObject customData) {
        logErrorEvent(errorInfo, null, location, customData);
    }

    @Override
    public void logErrorEvent(EventErrorParam errorInfo, String screenName, ReverseGeoLocation location,
            JSONObject customData) {
        ErrorEvent errorEvent = new ErrorEvent();
        errorEvent.setEventError(errorInfo);
        ClientAppStateParam appState = new ClientAppStateParam();
        // screenName is null when reached from the shorter overloads; it is still set, so an error
        // event always carries an app state object.
        appState.setPage(screenName);
        errorEvent.setClientAppState(appState);
        logEventWithExtraData(errorEvent, location, customData);
    }

    @Override
    public void logAppStateChangeEvent(AppStateBaseEvent event) {
        logAppStateChangeEvent(event, null, null);
    }

    @Override
    public void logAppStateChangeEvent(AppStateBaseEvent event, ReverseGeoLocation location, JSONObject customData) {
        // App state events arrive already built, so no app state param is created here; only
        // location and custom data are applied.
        logEventWithExtraData(event, location, customData);
    }

    private void logEventWithExtraData(VstbBaseEvent event, ReverseGeoLocation location, JSONObject customData) {

        // Location is not put on the event but handed to the manager as the client-specified
        // location, making it shared state rather than per event; a null location skips the call
        // instead of passing null on.
        if (location != null) {
            EventLoggerManager.getInstance().setClientSpecifiedLocation(location);
        }

        // Called even when customData is null.
        event.setCustomData(customData);

        // submit the event for logging asynchronously
        EventLoggerManager.getInstance().logEventAsync(event);
    }
}

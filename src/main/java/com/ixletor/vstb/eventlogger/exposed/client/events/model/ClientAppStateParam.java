/*
 * Plain data holder for the page, search term and login or logout details that a client event
 * reports. Every field starts null and has a getter and a setter that store values without checks.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events.model;

/**
 * The app screen and user action a client event reports.
 */
public class ClientAppStateParam {
    /** What started a login or logout. */
    public enum UserActionType {
        /**
         * The constants are lower case, so name() yields user or automatic exactly as written.
         */
        user, automatic
    }

    /** How a login ended. */
    public enum UserActionStatus {
        success, failure
    }

    private String page;
    private String searchTerm;
    /**
     * A null value means no trigger was set, which differs from either constant.
     */
    private UserActionType loginLogoutTrigger;
    /**
     * A null value means no result was set.
     */
    private UserActionStatus loginResult;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public UserActionType getLoginLogoutTrigger() {
        return loginLogoutTrigger;
    }

    public void setLoginLogoutTrigger(UserActionType loginLogoutTrigger) {
        this.loginLogoutTrigger = loginLogoutTrigger;
    }

    public UserActionStatus getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(UserActionStatus loginResult) {
        this.loginResult = loginResult;
    }
}

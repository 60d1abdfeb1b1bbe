/*
 * Holds the account, sub-account and account type as strings that stay null until their setters
 * run.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * The account the integrating app reported for the user.
 */
public class UserParam {

    private String accountID;
    private String subAccountID;
    /**
     * Free text; nothing here limits which account types are allowed.
     */
    private String accountType;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getSubAccountID() {
        return subAccountID;
    }

    public void setSubAccountID(String subAccountID) {
        this.subAccountID = subAccountID;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}

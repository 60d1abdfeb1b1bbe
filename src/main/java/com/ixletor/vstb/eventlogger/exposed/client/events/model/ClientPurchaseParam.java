/*
 * Plain data holder for one in-app purchase: its price, source and transaction id, each with a
 * getter and a setter that apply no checks.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events.model;

/**
 * A purchase the user made in the app.
 */
public class ClientPurchaseParam {

    /**
     * A float field defaults to 0, so an unset price reads the same as a price of zero.
     */
    private float purchasePrice;
    private String purchaseSource;
    private String transactionID;

    public float getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(float purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getPurchaseSource() {
        return purchaseSource;
    }

    public void setPurchaseSource(String purchaseSource) {
        this.purchaseSource = purchaseSource;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}

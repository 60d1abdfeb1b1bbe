/*
 * Holds identifier, URL and provider as text plus a duration as a long, each set and read through
 * plain accessors.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * The ad an advertising event is about.
 */
public class AdvertisingParam {

    private String adIdentifer;
    private String adUrl;
    private String adProvider;
    /**
     * A primitive, so it reads 0 until set and an unset duration cannot be told apart from a
     * duration set to 0.
     */
    private long adDuration;

    public String getAdIdentifer() {
        return adIdentifer;
    }

    public void setAdIdentifer(String adIdentifer) {
        this.adIdentifer = adIdentifer;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    public long getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(long adDuration) {
        this.adDuration = adDuration;
    }
}

/*
 * Holds the settings network managers read while a request runs. Setters convert any TimeUnit to
 * milliseconds, and getters return milliseconds.
 */
package com.ixletor.core.config.exposed.network;

import java.util.concurrent.TimeUnit;

/**
 * Defaults a network manager applies to requests that set no value of their own (-1), and the
 * switch that lets requests out at all.
 */
public class NetworkConfiguration {

    /**
     * Each field is volatile, so a change made on one thread is seen by pool threads; no lock ties
     * the fields together.
     */
    private volatile boolean mAllowNetworkRequests = true;
    private volatile long mDefaultConnectionTimeoutMS = TimeUnit.SECONDS.toMillis(30);
    private volatile long mDefaultRequestTimeoutMS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Zero retries means a single attempt. AbstractNetworkManager uses this value only when a
     * request's own retry count is negative.
     */
    private volatile int mDefaultFailureRetries = 0;

    public boolean isAllowNetworkRequests() {
        return mAllowNetworkRequests;
    }

    public void setAllowNetworkRequests(boolean allowNetworkRequests) {
        mAllowNetworkRequests = allowNetworkRequests;
    }

    public long getDefaultNetworkConnectionTimeoutMS() {
        return mDefaultConnectionTimeoutMS;
    }

    public void setDefaultNetworkConnectionTimeoutMS(long timeout, TimeUnit unit) {
        // For example, (2, MINUTES) stores 120000; a null unit throws NullPointerException.
        mDefaultConnectionTimeoutMS = unit.toMillis(timeout);
    }

    public long getDefaultNetworkRequestTimeoutMS() {
        return mDefaultRequestTimeoutMS;
    }

    public void setDefaultNetworkRequestTimeout(long timeout, TimeUnit unit) {
        mDefaultRequestTimeoutMS = unit.toMillis(timeout);
    }

    public int getDefaultNetworkFailureRetries() {
        return mDefaultFailureRetries;
    }

    public void setDefaultNetworkFailureRetries(int retries) {
        mDefaultFailureRetries = retries;
    }
}

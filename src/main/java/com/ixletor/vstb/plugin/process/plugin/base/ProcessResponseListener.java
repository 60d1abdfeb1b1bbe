package com.ixletor.vstb.plugin.process.plugin.base;

/**
 * Receives the response of a network request process, success and failure alike.
 */
public interface ProcessResponseListener<T> {

    public void onComplete(T response);
}

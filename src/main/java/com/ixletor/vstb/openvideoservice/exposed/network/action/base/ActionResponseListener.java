package com.ixletor.vstb.openvideoservice.exposed.network.action.base;

/**
 * Receives the response of an OpenVideo network action once it completes.
 */
public interface ActionResponseListener<T> {
    void onComplete(T response);
}

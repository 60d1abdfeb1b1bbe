/*
 * Each NetworkResponseListener event that arrives here is wrapped in a Runnable and handed to the
 * inherited post. That Runnable then repeats the same event on every listener from getListeners.
 * All five events follow this one pattern, so the listeners run when post runs the Runnable, not
 * necessarily during the incoming call.
 */
package com.ixletor.core.config.exposed.network.impl;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkResponseListener;

/**
 * Hands each network response event on to the listeners it holds, through its callback handler.
 * Subclasses override the events they handle themselves.
 */
public class NetworkResponseListenerModel extends ListenerModel<NetworkResponseListener> implements NetworkResponseListener {

    @Override
    public void onFinished(final NetworkRequest request, final NetworkResponse response) {
        // The parameters are final because the anonymous Runnable captures them by reference, so a
        // request or response changed before it runs is seen in its changed state.
        post(new Runnable() {
            @Override
            public void run() {
                // getListeners is read inside run rather than at post time. A listener added or
                // removed between posting and running is therefore included or left out
                // accordingly.
                for (NetworkResponseListener listener : getListeners()) {
                    listener.onFinished(request, response);
                }
            }
        });
    }

    @Override
    public void onError(final NetworkRequest request, final NetworkErrorInfo errorInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                for (NetworkResponseListener listener : getListeners()) {
                    listener.onError(request, errorInfo);
                }
            }
        });
    }

    @Override
    public void onAborted(final NetworkRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                for (NetworkResponseListener listener : getListeners()) {
                    listener.onAborted(request);
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(final NetworkRequest request, final int downloadedSize, final int totalSize) {
        post(new Runnable() {
            @Override
            public void run() {
                for (NetworkResponseListener listener : getListeners()) {
                    listener.onDownloadProgress(request, downloadedSize, totalSize);
                }
            }
        });
    }

    @Override
    public void onUploadProgress(final NetworkRequest request, final int sentSize, final int totalSize) {
        post(new Runnable() {
            @Override
            public void run() {
                for (NetworkResponseListener listener : getListeners()) {
                    listener.onUploadProgress(request, sentSize, totalSize);
                }
            }
        });
    }
}

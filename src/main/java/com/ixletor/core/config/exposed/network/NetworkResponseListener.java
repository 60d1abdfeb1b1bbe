package com.ixletor.core.config.exposed.network;

import com.ixletor.core.config.exposed.error.NetworkErrorInfo;

public interface NetworkResponseListener {
    /**
     * @param anyRequest Request for the Network Response that finished
     * @param anyResponse Network Response
     */
    public void onFinished(NetworkRequest anyRequest, NetworkResponse anyResponse);

    /**
     * Failure path, carrying NetworkErrorInfo in place of a response.
     */
    public void onError(NetworkRequest anyRequest, NetworkErrorInfo anyErrorInfo);

    public void onAborted(NetworkRequest anyRequest);

    /**
     * Sizes are int, so totals above Integer.MAX_VALUE cannot be reported.
     */
    public void onDownloadProgress(NetworkRequest anyRequest, int anyDownloadedSize, int anyTotalSize);

    public void onUploadProgress(NetworkRequest anyRequest, int anySentSize, int anyTotalSize);
}

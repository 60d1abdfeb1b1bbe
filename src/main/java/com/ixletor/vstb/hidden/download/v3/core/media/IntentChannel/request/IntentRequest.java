package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

/** Raw Request which can be modeled and sent */
public interface IntentRequest {
    /** Notify Manager to handle the message this Request instance represents */
    void sendRequest(int seqNo);

    /** Gets the sequence no associated with this Request */
    int getSequenceNo();

    /** Interface method to by Manager to forward the request to the appropriate target to be
     * attempted.
     * @param downloadManager MediaDownloadManager instance which this Request is associated with
     * @param data Bundle Unparsed message to be handled from incoming Intent
     */
    void handleRequest(MediaDownloadManager downloadManager, Bundle data);

    /** Interface method to by Manager to forward the response to the appropriate target
     * @param data bundle object which needs to be parsed to satisfy the request
     */
    void handleResponse(Bundle data);
}

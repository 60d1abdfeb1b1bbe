/*
 * Bundles the request information a downloader plugin produced for an item with the policy to
 * download it under, plus a JSON object of extra attributes. The item is not stored on its own:
 * getItem reads it from the request information on every call.
 */
package com.ixletor.vstb.exposed.download.v3.item;

import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;

import org.json.JSONObject;

/**
 * A request to download the item its request information describes, under a download policy.
 */
public class DownloadRequest {

    private final MediaDownloadRequestInformation downloadRequestInformation;
    private final DownloadPolicy downloadPolicy;
    /**
     * Starts empty and is returned by reference, so attributes that callers put into it stay on
     * this request.
     */
    private final JSONObject extendedAttributes = new JSONObject();

    public DownloadRequest(MediaDownloadRequestInformation downloadRequestInformation, DownloadPolicy downloadPolicy) {
        this.downloadRequestInformation = downloadRequestInformation;
        this.downloadPolicy = downloadPolicy;
    }

    public DownloadItem getItem() {
        return this.downloadRequestInformation.getItem();
    }

    public MediaDownloadRequestInformation getDownloadRequestInformation() {
        return this.downloadRequestInformation;
    }

    public DownloadPolicy getDownloadPolicy() {
        return this.downloadPolicy;
    }

    public JSONObject getExtendedAttributes() {
        return this.extendedAttributes;
    }
}

package com.ixletor.vstb.exposed.download.v3.item;

import java.util.UUID;

import org.json.JSONObject;

/**
 * An item that can be downloaded. Each instance gets its own unique id.
 */
public abstract class DownloadItem {

    private final String uniqueId;

    public DownloadItem() {
        this.uniqueId = UUID.randomUUID().toString();
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public abstract String getPluginId();

    /**
     * @return attributes handed to the downloader plugin, or null when the item has none
     */
    public JSONObject getPluginAttributes() {
        return null;
    }
}

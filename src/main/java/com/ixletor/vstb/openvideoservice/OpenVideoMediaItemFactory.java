/*
 * Rebuilds a PlaybackOpenVideoCatalogItem from serialized JSON only when both the pluginId and
 * type fields match this plugin's catalog item; any other input yields null.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;
import com.ixletor.vstb.plugin.media.MediaItemFactory;

import org.json.JSONObject;

public final class OpenVideoMediaItemFactory implements MediaItemFactory {

    @Override
    public final PlaybackItem getPlaybackItem(JSONObject serializedForm) {
        // Check and instantiate a new OpenVideoCatalog entry

        if(serializedForm.optString("pluginId", "").equals("OPENVIDEO_SERVICE") && serializedForm.optString("type", "").equals("playbackOpenVideoCatalogItem")) {
            // Reached only when both fields match; a missing field defaults to an empty string, so
            // it fails the check instead of throwing.
            return new PlaybackOpenVideoCatalogItem(serializedForm);
        } else {
            return null;
        }
    }
}

/*
 * Declares one method that builds a PlaybackItem from a JSON object.
 */
package com.ixletor.vstb.plugin.media;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import org.json.JSONObject;

public interface MediaItemFactory
{
    /**
     * Provides a play back item
     */
    public PlaybackItem getPlaybackItem(JSONObject jsonObject);
}

/*
 * A concrete media download item holding its id, plugin id, media description and plugin
 * attributes, built either from another MediaDownloadItem or from JSON. toJSONObject writes the
 * same keys the JSON constructor reads, so an item can be saved and restored. The container
 * descriptor passes through the base class, which replaces a null one with the unknown descriptor.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.plugin.media.core.DefaultMediaDescription;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMediaDownloadItem extends MediaDownloadItem {



    private String id;
    private String pluginId;
    private DefaultMediaDescription mediaDescription;
    private JSONObject pluginAttributes;

    public DefaultMediaDownloadItem(MediaDownloadItem mediaItem) {
        super(mediaItem.getMediaContainerDescriptor());

        if (null != mediaItem) {

            this.id = mediaItem.getId();
            this.pluginId = mediaItem.getPluginId();
            // The description is rebuilt as a new DefaultMediaDescription from the source item's,
            // while the plugin attributes keep the source's JSONObject reference.
            this.mediaDescription = new DefaultMediaDescription(mediaItem.getMediaDescription());
            this.pluginAttributes = mediaItem.getPluginAttributes();
        }
    }

    public DefaultMediaDownloadItem(JSONObject json) {
        super(new MediaContainerDescriptor(json.optJSONObject("mediaContainerDescriptor")));
        // Missing "id" or "pluginId" keys become empty strings, since optString without a fallback
        // returns "".
        this.id = json.optString("id");
        this.pluginId = json.optString("pluginId");
        this.mediaDescription = new DefaultMediaDescription(json.optJSONObject("mediaDescription"));
        this.pluginAttributes = json.optJSONObject("pluginAttributes");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key rather than storing null, so a null id
        // or plugin id is left out and reads back as "".
        json.put("id", this.id);
        json.put("pluginId", this.pluginId);


        if (null != this.mMediaContainerDescriptor) {
            json.put("mediaContainerDescriptor", this.mMediaContainerDescriptor.toJSONObject());
        }

        if (null != this.mediaDescription) {
            json.put("mediaDescription", this.mediaDescription.toJSONObject());
        }

        if (null != this.pluginAttributes) {
            // JSONObject.put stores this same object, so later edits to the attributes also change
            // the returned JSON.
            json.put("pluginAttributes", this.pluginAttributes);
        }

        return json;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getEventMediaId() {
        // The event media id is the item id itself, so anything that changes one changes both.
        return getId();
    }

    @Override
    public String getPluginId() {
        return this.pluginId;
    }

    @Override
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        return this.mMediaContainerDescriptor;
    }

    @Override
    public MediaDescription getMediaDescription() {
        return this.mediaDescription;
    }

    @Override
    public JSONObject getPluginAttributes() {
        return this.pluginAttributes;
    }
}

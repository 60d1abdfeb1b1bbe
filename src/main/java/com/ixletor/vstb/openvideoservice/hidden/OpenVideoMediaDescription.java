package com.ixletor.vstb.openvideoservice.hidden;

import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentType;

import org.json.JSONObject;

/**
 * Describes the media of an OpenVideo content item; name and media type are read from the item
 * on every call.
 */
public final class OpenVideoMediaDescription implements MediaDescription {

    private final ContentItem contentItem;

    public OpenVideoMediaDescription(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    @Override
    public String getName() {
        return contentItem.getName();
    }

    @Override
    public MediaType getMediaType() {
        return ContentType.getContentType(contentItem.getType()).getMediaType();
    }

    @Override
    public JSONObject getExtendedAttributes() {
        return new JSONObject();
    }
}
